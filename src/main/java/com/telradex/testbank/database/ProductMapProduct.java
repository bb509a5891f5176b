/*
 * Stores product settings from a payload's "product" array in a fourteen-column table whose
 * camelCase column names match the JSON keys exactly. ProductMap.addToDatabase calls createTable,
 * createMap and insertData in that order. createMap flattens each JSON entry into a map of
 * strings, and insertData writes each map by its id, updating an existing row or inserting a new
 * one. selectData returns every row as a cursor, and deleteTable empties the table.
 */
package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMapProduct extends ProductMap
{
    /**
     * Used in the SQL statements only; createMap reads the JSON array through a separate literal
     * "product" with the same text.
     */
    public static final String TABLE_NAME = "product";

    /**
     * Unlike the other tables here, the key column is lowercase "id", so the update's where clause
     * reads "id = ?".
     */
    public static final String ID = "id";
    public static final String LEVEL = "level";
    /**
     * Every constant here is the JSON key, the map key and the column name at once, and must match
     * the column list in createTable character for character.
     */
    public static final String PRODUCT_ID = "productID";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String PRODUCT_VIEW_GROUP = "productViewGroup";
    public static final String PRODUCT_VIEW_NAME = "productViewName";
    public static final String STATS_APP_NAME = "statsAppName";
    public static final String TRADEMARK_TEXT = "trademarkText";
    public static final String WEB_URL = "webUrl";
    public static final String TAB_BAR_TITLE = "tabBarTitle";
    public static final String IN_APP_PRODUCT_ID = "inAppProductID";

    // Create product table.
    protected void createTable(DatabaseHelper p_db_helper, JSONObject p_JSON_obj)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        // Only id is an INTEGER PRIMARY KEY; the other thirteen columns, displayOrder included,
        // have text affinity, so an SQL sort on displayOrder compares strings and puts "10" before
        // "9".
        db_writable.execSQL("create table if not exists " + TABLE_NAME + " ("
                            + "id INTEGER PRIMARY KEY,"
                            + "level VARCHAR(255),"
                            + "productID VARCHAR(255),"
                            + "displayOrder VARCHAR(255),"
                            + "emailAddress VARCHAR(255),"
                            + "phoneNumber VARCHAR(255),"
                            + "productDescription VARCHAR(255),"
                            + "productViewGroup VARCHAR(255),"
                            + "productViewName VARCHAR(255),"
                            + "statsAppName VARCHAR(255),"
                            + "trademarkText VARCHAR(255),"
                            + "webUrl VARCHAR(255),"
                            + "tabBarTitle VARCHAR(255),"
                            + "inAppProductID VARCHAR(255)"
                            + ")"
        );

        db_writable.close();
    }

    // Create product map.
    public ArrayList<HashMap<String, String>> createMap(JSONObject p_JSON_obj)
    {
        ArrayList<HashMap<String, String>> JSON_map_new = new ArrayList<>();

        try
        {
            // If the payload has no "product" array this throws and an empty list comes back,
            // leaving the table as createTable left it.
            JSONArray JSON_array_product = p_JSON_obj.getJSONArray("product");

            // Add each product to HashMap ArrayList.
            for (int l_JSON_array_index = 0; l_JSON_array_index < JSON_array_product.length(); l_JSON_array_index++)
            {
                JSONObject JSON_object = JSON_array_product.getJSONObject(l_JSON_array_index);
                HashMap<String, String> JSON_map = new HashMap<>();

                // getString returns numbers as their text, so an id of 12 becomes "12"; a key
                // missing from any entry throws and stops the loop, keeping only the entries
                // before it.
                JSON_map.put(ID, JSON_object.getString(ID));
                JSON_map.put(LEVEL, JSON_object.getString(LEVEL));
                JSON_map.put(PRODUCT_ID, JSON_object.getString(PRODUCT_ID));
                JSON_map.put(DISPLAY_ORDER, JSON_object.getString(DISPLAY_ORDER));
                JSON_map.put(EMAIL_ADDRESS, JSON_object.getString(EMAIL_ADDRESS));
                JSON_map.put(PHONE_NUMBER, JSON_object.getString(PHONE_NUMBER));
                JSON_map.put(PRODUCT_DESCRIPTION, JSON_object.getString(PRODUCT_DESCRIPTION));
                JSON_map.put(PRODUCT_VIEW_GROUP, JSON_object.getString(PRODUCT_VIEW_GROUP));
                JSON_map.put(PRODUCT_VIEW_NAME, JSON_object.getString(PRODUCT_VIEW_NAME));
                JSON_map.put(STATS_APP_NAME, JSON_object.getString(STATS_APP_NAME));
                JSON_map.put(TRADEMARK_TEXT, JSON_object.getString(TRADEMARK_TEXT));
                JSON_map.put(WEB_URL, JSON_object.getString(WEB_URL));
                JSON_map.put(TAB_BAR_TITLE, JSON_object.getString(TAB_BAR_TITLE));
                JSON_map.put(IN_APP_PRODUCT_ID, JSON_object.getString(IN_APP_PRODUCT_ID));

                JSON_map_new.add(JSON_map);
            }
        }
        catch (JSONException p_JSONException)
        {
            p_JSONException.printStackTrace();
        }

        return JSON_map_new;
    }

    // Insert product data.
    protected void insertData(DatabaseHelper p_db_helper, ArrayList<HashMap<String, String>> p_JSON_map)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Insert data into table.
        for (int l_JSON_array_index = 0; l_JSON_array_index < p_JSON_map.size(); l_JSON_array_index++)
        {
            // The single ContentValues is reused across rows, so it is cleared before the next
            // row's fourteen values are put.
            values.clear();

            // The id is written as a string. The INTEGER PRIMARY KEY column stores integer-like
            // text such as "12" as the integer 12, while text like "abc" makes the insert fail and
            // return -1.
            values.put(ID, p_JSON_map.get(l_JSON_array_index).get(ID));
            values.put(LEVEL, p_JSON_map.get(l_JSON_array_index).get(LEVEL));
            values.put(PRODUCT_ID, p_JSON_map.get(l_JSON_array_index).get(PRODUCT_ID));
            values.put(DISPLAY_ORDER, p_JSON_map.get(l_JSON_array_index).get(DISPLAY_ORDER));
            values.put(EMAIL_ADDRESS, p_JSON_map.get(l_JSON_array_index).get(EMAIL_ADDRESS));
            values.put(PHONE_NUMBER, p_JSON_map.get(l_JSON_array_index).get(PHONE_NUMBER));
            values.put(PRODUCT_DESCRIPTION, p_JSON_map.get(l_JSON_array_index).get(PRODUCT_DESCRIPTION));
            values.put(PRODUCT_VIEW_GROUP, p_JSON_map.get(l_JSON_array_index).get(PRODUCT_VIEW_GROUP));
            values.put(PRODUCT_VIEW_NAME, p_JSON_map.get(l_JSON_array_index).get(PRODUCT_VIEW_NAME));
            values.put(STATS_APP_NAME, p_JSON_map.get(l_JSON_array_index).get(STATS_APP_NAME));
            values.put(TRADEMARK_TEXT, p_JSON_map.get(l_JSON_array_index).get(TRADEMARK_TEXT));
            values.put(WEB_URL, p_JSON_map.get(l_JSON_array_index).get(WEB_URL));
            values.put(TAB_BAR_TITLE, p_JSON_map.get(l_JSON_array_index).get(TAB_BAR_TITLE));
            values.put(IN_APP_PRODUCT_ID, p_JSON_map.get(l_JSON_array_index).get(IN_APP_PRODUCT_ID));

            // Try to update data based on column match.  If no match occurs, try to insert data instead.
            if (db_writable.update(TABLE_NAME, values, ID + " = ?", new String[]{p_JSON_map.get(l_JSON_array_index).get(ID)}) <= 0)
            {
                // Only reached when update changed zero rows, meaning no row has this id; repeated
                // ids in one payload therefore end with the last entry's values in the row.
                if (db_writable.insert(TABLE_NAME, null, values) == -1)
                {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }

        db_writable.close();
    }

    // Retrieve product data.
    public Cursor selectData(DatabaseHelper p_db_helper)
    {
        Cursor data_table = null;
        // On success the database stays open, so the returned cursor can still be read.
        SQLiteDatabase db_readable = p_db_helper.getWritableDatabase();

        try
        {
            data_table = db_readable.rawQuery("select * from " + TABLE_NAME, null);
        }
        catch (SQLiteException p_SQLiteException)
        {
            // When the query throws, for example because the table does not exist, the database is
            // closed and the method returns null.
            db_readable.close();
        }

        return data_table;
    }

    // Delete product table.
    public void deleteTable(DatabaseHelper p_db_helper)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();

        // A null where clause deletes all rows; the table and its columns remain.
        db_writable.delete(TABLE_NAME, null, null);
        db_writable.close();
    }
}
