/*
 * Keeps the "cases" table in step with a JSON payload. ProductMap.addToDatabase runs createTable
 * first. Then createMap turns the payload's "cases" array into one string map per entry, and
 * insertData writes each map by ID, either updating a matching row or inserting a new one.
 * createTable, insertData and deleteTable each take a handle from the DatabaseHelper and close it
 * before returning, while selectData leaves the database open behind the cursor it returns.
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

public class ProductMapCases extends ProductMap
{
    public static final String TABLE_NAME = "cases";

    /**
     * Each column constant is at once the JSON key, the map key and the column name, so it must
     * match the name spelled out in createTable.
     */
    public static final String ID = "ID";
    public static final String LEVEL = "LEVEL";
    public static final String TEXT = "TEXT";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String DATE_UPDATED = "DATE_UPDATED";

    // Create case table.
    protected void createTable(DatabaseHelper p_db_helper, JSONObject p_JSON_obj)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        db_writable.execSQL("create table if not exists " + TABLE_NAME + " ("
                            + "ID INTEGER PRIMARY KEY,"
                            + "LEVEL VARCHAR(255),"
                            + "TEXT VARCHAR(255),"
                            + "DESCRIPTION VARCHAR(255),"
                            + "DATE_UPDATED VARCHAR(255)"
                            + ")"
        );

        db_writable.close();
    }

    // Create case map.
    public ArrayList<HashMap<String, String>> createMap(JSONObject p_JSON_obj)
    {
        ArrayList<HashMap<String, String>> JSON_map_new = new ArrayList<>();

        try
        {
            // A payload without a "cases" array throws here and an empty list is returned, so
            // insertData writes nothing.
            JSONArray JSON_array_cases = p_JSON_obj.getJSONArray("cases");

            // Add each case to HashMap ArrayList.
            for (int l_JSON_array_index = 0; l_JSON_array_index < JSON_array_cases.length(); l_JSON_array_index++)
            {
                JSONObject JSON_object = JSON_array_cases.getJSONObject(l_JSON_array_index);
                HashMap<String, String> JSON_map = new HashMap<>();

                // getString throws when an entry lacks any of the five keys, which ends the loop;
                // if entry 3 lacks TEXT, entries 1 and 2 are still returned and stored.
                JSON_map.put(ID, JSON_object.getString(ID));
                JSON_map.put(LEVEL, JSON_object.getString(LEVEL));
                JSON_map.put(TEXT, JSON_object.getString(TEXT));
                JSON_map.put(DESCRIPTION, JSON_object.getString(DESCRIPTION));
                JSON_map.put(DATE_UPDATED, JSON_object.getString(DATE_UPDATED));

                JSON_map_new.add(JSON_map);
            }
        }
        catch (JSONException p_JSONException)
        {
            p_JSONException.printStackTrace();
        }

        return JSON_map_new;
    }

    // Insert case data.
    protected void insertData(DatabaseHelper p_db_helper, ArrayList<HashMap<String, String>> p_JSON_map)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Insert data into table.
        for (int l_JSON_array_index = 0; l_JSON_array_index < p_JSON_map.size(); l_JSON_array_index++)
        {
            values.clear();

            values.put(ID, p_JSON_map.get(l_JSON_array_index).get(ID));
            values.put(LEVEL, p_JSON_map.get(l_JSON_array_index).get(LEVEL));
            values.put(TEXT, p_JSON_map.get(l_JSON_array_index).get(TEXT));
            values.put(DESCRIPTION, p_JSON_map.get(l_JSON_array_index).get(DESCRIPTION));
            values.put(DATE_UPDATED, p_JSON_map.get(l_JSON_array_index).get(DATE_UPDATED));

            // Try to update data based on column match.  If no match occurs, try to insert data instead.
            if (db_writable.update(TABLE_NAME, values, ID + " = ?", new String[]{p_JSON_map.get(l_JSON_array_index).get(ID)}) <= 0)
            {
                // Runs only when update changed no row with this ID. Duplicate IDs keep the last
                // entry: with two entries for ID 7, the first is inserted here and the second
                // overwrites it through update.
                if (db_writable.insert(TABLE_NAME, null, values) == -1)
                {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }

        db_writable.close();
    }

    // Retrieve case data.
    public Cursor selectData(DatabaseHelper p_db_helper)
    {
        Cursor data_table = null;
        SQLiteDatabase db_readable = p_db_helper.getWritableDatabase();

        try
        {
            data_table = db_readable.rawQuery("select * from " + TABLE_NAME, null);
        }
        catch (SQLiteException p_SQLiteException)
        {
            // A failed query, such as one on a missing table, closes the database and returns
            // null, so callers must test for null.
            db_readable.close();
        }

        return data_table;
    }

    // Delete case table.
    public void deleteTable(DatabaseHelper p_db_helper)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();

        // Removes every row but keeps the table, so createTable's "if not exists" skips and later
        // imports reuse the same schema.
        db_writable.delete(TABLE_NAME, null, null);
        db_writable.close();
    }
}
