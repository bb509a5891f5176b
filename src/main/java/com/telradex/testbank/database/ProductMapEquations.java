/*
 * Mirrors a payload's "equations" array into a three-column table. ProductMap.addToDatabase
 * creates the table if needed, createMap copies each entry's ID, FILE_NAME and DATE_UPDATED into a
 * string map, and insertData upserts the maps by ID. Each write method opens and closes its own
 * DatabaseHelper handle, while selectData hands back a cursor over the whole table with the
 * database still open.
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

public class ProductMapEquations extends ProductMap
{
    public static final String TABLE_NAME = "equations";

    /**
     * These strings name the JSON keys, the map keys and the SQL columns alike; the column names
     * in createTable are written out separately and must stay equal to them.
     */
    public static final String ID = "ID";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String DATE_UPDATED = "DATE_UPDATED";

    // Create equation table.
    protected void createTable(DatabaseHelper p_db_helper, JSONObject p_JSON_obj)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        // SQLite treats VARCHAR(255) as text affinity with no length limit, so long file names are
        // kept whole.
        db_writable.execSQL("create table if not exists " + TABLE_NAME + " ("
                            + "ID INTEGER PRIMARY KEY,"
                            + "FILE_NAME VARCHAR(255),"
                            + "DATE_UPDATED VARCHAR(255)"
                            + ")"
        );

        db_writable.close();
    }

    // Create equation map.
    public ArrayList<HashMap<String, String>> createMap(JSONObject p_JSON_obj)
    {
        ArrayList<HashMap<String, String>> JSON_map_new = new ArrayList<>();

        try
        {
            // The JSON key is the literal "equations", not TABLE_NAME, so renaming the table does
            // not change which payload key is read.
            JSONArray JSON_array_equations = p_JSON_obj.getJSONArray("equations");

            // Add each equation to HashMap ArrayList.
            for (int l_JSON_array_index = 0; l_JSON_array_index < JSON_array_equations.length(); l_JSON_array_index++)
            {
                JSONObject JSON_object = JSON_array_equations.getJSONObject(l_JSON_array_index);
                HashMap<String, String> JSON_map = new HashMap<>();

                // A missing key makes getString throw; the catch keeps the entries read before it,
                // so a payload whose second entry lacks FILE_NAME yields a one-element list.
                JSON_map.put(ID, JSON_object.getString(ID));
                JSON_map.put(FILE_NAME, JSON_object.getString(FILE_NAME));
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

    // Insert equation data.
    protected void insertData(DatabaseHelper p_db_helper, ArrayList<HashMap<String, String>> p_JSON_map)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Insert data into table.
        for (int l_JSON_array_index = 0; l_JSON_array_index < p_JSON_map.size(); l_JSON_array_index++)
        {
            // One ContentValues is reused for every row, and clearing it starts each row from an
            // empty set.
            values.clear();

            values.put(ID, p_JSON_map.get(l_JSON_array_index).get(ID));
            values.put(FILE_NAME, p_JSON_map.get(l_JSON_array_index).get(FILE_NAME));
            values.put(DATE_UPDATED, p_JSON_map.get(l_JSON_array_index).get(DATE_UPDATED));

            // Try to update data based on column match.  If no match occurs, try to insert data instead.
            if (db_writable.update(TABLE_NAME, values, ID + " = ?", new String[]{p_JSON_map.get(l_JSON_array_index).get(ID)}) <= 0)
            {
                // Reached when update matched no row with this ID, so the entry is new; an insert
                // failure is only logged and the loop goes on to the next entry.
                if (db_writable.insert(TABLE_NAME, null, values) == -1)
                {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }

        db_writable.close();
    }

    // Retrieve equation data.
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
            // On a query error the database is closed and null is returned instead of a cursor.
            db_readable.close();
        }

        return data_table;
    }

    // Delete equation table.
    public void deleteTable(DatabaseHelper p_db_helper)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();

        db_writable.delete(TABLE_NAME, null, null);
        db_writable.close();
    }
}
