/*
 * Copies the "subProducts" array of a JSON document into a SQLite table of the same name, with one
 * row per array element. createMap turns the JSON into a list of maps from column name to string.
 * insertData writes that list: it updates the row with the same id, or inserts a new row when none
 * matches. selectData and deleteTable then read or empty the table. createTable must have run
 * before insertData or selectData, because neither creates the table, and each write method opens
 * the database itself and closes it before returning.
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

/**
 * Populates/updates a "subProducts" database table.
 *
 */
public class ProductMapSubProducts extends ProductMap {

    public static final String TABLE_NAME = "subProducts";
    public static final String ID = "id";
    public static final String PRODUCT_ID = "productID";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String IN_APP_PRICE = "inAppPrice";
    public static final String IN_APP_PRODUCT_ID = "inAppProductID";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String PRODUCT_VIEW_NAME = "productViewName";

    // creates table in database
    protected void createTable(DatabaseHelper db, JSONObject json) {
        SQLiteDatabase database = db.getWritableDatabase();
        // ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid and keeps the id
        // given in the data. "if not exists" means a repeated call leaves an existing table and
        // its rows untouched.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY," +
                PRODUCT_ID + " VARCHAR(255)," +
                DISPLAY_ORDER + " VARCHAR(255)," +
                IN_APP_PRICE + " VARCHAR(255)," +
                IN_APP_PRODUCT_ID + " VARCHAR(255)," +
                PRODUCT_DESCRIPTION + " VARCHAR(255)," +
                PRODUCT_VIEW_NAME + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    // creates list of maps to be used when inserting data into the table
    public ArrayList<HashMap<String, String>> createMap(JSONObject json) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        JSONArray subProductArray;

        try {
            // Throws if the JSON has no "subProducts" key or its value is not an array; the catch
            // below then returns an empty list.
            subProductArray = json.getJSONArray(TABLE_NAME);

            for (int i = 0; i < subProductArray.length(); i++) {
                JSONObject subProducts = subProductArray.getJSONObject(i);
                HashMap<String, String> subProductMap = new HashMap<String, String>();
                // If any element is missing a key, getString throws and the loop ends, but maps
                // built for earlier elements are still returned. For example, if the third element
                // lacks inAppPrice, the list holds two maps.
                subProductMap.put(ID, subProducts.getString(ID));
                subProductMap.put(PRODUCT_ID, subProducts.getString(PRODUCT_ID));
                subProductMap.put(DISPLAY_ORDER, subProducts.getString(DISPLAY_ORDER));
                subProductMap.put(IN_APP_PRICE, subProducts.getString(IN_APP_PRICE));
                subProductMap.put(IN_APP_PRODUCT_ID, subProducts.getString(IN_APP_PRODUCT_ID));
                subProductMap.put(PRODUCT_DESCRIPTION, subProducts.getString(PRODUCT_DESCRIPTION));
                subProductMap.put(PRODUCT_VIEW_NAME, subProducts.getString(PRODUCT_VIEW_NAME));
                arrayList.add(subProductMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    // inserts data into table
    protected void insertData(DatabaseHelper db, ArrayList<HashMap<String, String>> arrayList) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();

        for (int i = 0; i < arrayList.size(); i++) {
            values.clear();
            values.put(ID, arrayList.get(i).get(ID));
            values.put(PRODUCT_ID, arrayList.get(i).get(PRODUCT_ID));
            values.put(DISPLAY_ORDER, arrayList.get(i).get(DISPLAY_ORDER));
            values.put(IN_APP_PRICE, arrayList.get(i).get(IN_APP_PRICE));
            values.put(IN_APP_PRODUCT_ID, arrayList.get(i).get(IN_APP_PRODUCT_ID));
            values.put(PRODUCT_DESCRIPTION, arrayList.get(i).get(PRODUCT_DESCRIPTION));
            values.put(PRODUCT_VIEW_NAME, arrayList.get(i).get(PRODUCT_VIEW_NAME));

            //Updates the row if it exists
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = arrayList.get(i).get(ID);
            // update returns the number of rows changed. Because the id column is INTEGER PRIMARY
            // KEY, the text id in whereArgs is compared as an integer and at most one row matches,
            // so "7" matches the row with id 7.
            long result = database.update(TABLE_NAME, values, whereClause, whereArgs);

            //If the row was updated
            if (result > 0) {

            } else {
                //inserts data if row does not exist
                result = database.insert(TABLE_NAME, null, values);

                // insert returns the new rowid, or -1 when SQLite rejects the row, for example an
                // id that is not a whole number in the INTEGER PRIMARY KEY column. The failure is
                // only logged, and the loop goes on with the next element.
                if (result == -1) {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }

        }
        // The database is closed only after the whole list, so one open connection serves every
        // update and insert.
        database.close();
    }

    // selects all data in table and returns it
    public Cursor selectData(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            // The returned cursor stays open over the database, so the caller must read and close
            // it. If the query throws SQLiteException, the database is closed and null is
            // returned.
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException e) {
            database.close();
        }

        return cursor;
    }

    // deletes table
    @Override
    public void deleteTable(DatabaseHelper db) {
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            // A null where clause deletes every row but keeps the table, so insertData can run
            // again without createTable.
            database.delete(TABLE_NAME, null, null);
            database.close();

        } catch (SQLiteException e) {
            // Errors are only printed, so callers cannot tell whether the rows were removed.
            e.printStackTrace();
        }

    }
}
