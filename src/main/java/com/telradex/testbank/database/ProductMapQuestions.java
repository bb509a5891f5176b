/*
 * Loads question rows from a payload's "questions" array into a sixteen-column table keyed by ID.
 * ProductMap.addToDatabase drives the flow: createTable makes the table once, createMap converts
 * each JSON entry into a map holding the sixteen fields as strings, and insertData writes each map
 * either over the row with the same ID or as a new row. selectData gives a cursor over all rows,
 * and deleteTable clears them while keeping the schema.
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

public class ProductMapQuestions extends ProductMap
{
    /**
     * Used only in the SQL statements; createMap reads the JSON array through its own literal
     * "questions".
     */
    public static final String TABLE_NAME = "questions";

    public static final String ID = "ID";
    public static final String TOPIC_ID = "TOPIC_ID";
    public static final String ITEM_SET_ID = "ITEM_SET_ID";
    public static final String ANSWER_TIME = "ANSWER_TIME";
    public static final String Q_TEXT = "Q_TEXT";
    /**
     * The constants are named ANSWER1 to ANSWER8 but hold "ANSWER_1" to "ANSWER_8", which is the
     * text that both the JSON keys and the columns use.
     */
    public static final String ANSWER1 = "ANSWER_1";
    public static final String ANSWER2 = "ANSWER_2";
    public static final String ANSWER3 = "ANSWER_3";
    public static final String ANSWER4 = "ANSWER_4";
    public static final String ANSWER5 = "ANSWER_5";
    public static final String ANSWER6 = "ANSWER_6";
    public static final String ANSWER7 = "ANSWER_7";
    public static final String ANSWER8 = "ANSWER_8";
    public static final String RATIONALE = "RATIONALE";
    /**
     * CASE_ID is stored as plain text; the table declares no foreign key, so nothing checks it
     * against another table.
     */
    public static final String CASE_ID = "CASE_ID";
    public static final String DATE_UPDATED = "DATE_UPDATED";

    // Create question table.
    protected void createTable(DatabaseHelper p_db_helper, JSONObject p_JSON_obj)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        // Every column except ID has text affinity, and SQLite does not enforce the 255 length, so
        // a long Q_TEXT or RATIONALE is stored whole.
        db_writable.execSQL("create table if not exists " + TABLE_NAME + " ("
                            + "ID INTEGER PRIMARY KEY,"
                            + "TOPIC_ID VARCHAR(255),"
                            + "ITEM_SET_ID VARCHAR(255),"
                            + "ANSWER_TIME VARCHAR(255),"
                            + "Q_TEXT VARCHAR(255),"
                            + "ANSWER_1 VARCHAR(255),"
                            + "ANSWER_2 VARCHAR(255),"
                            + "ANSWER_3 VARCHAR(255),"
                            + "ANSWER_4 VARCHAR(255),"
                            + "ANSWER_5 VARCHAR(255),"
                            + "ANSWER_6 VARCHAR(255),"
                            + "ANSWER_7 VARCHAR(255),"
                            + "ANSWER_8 VARCHAR(255),"
                            + "RATIONALE VARCHAR(255),"
                            + "CASE_ID VARCHAR(255),"
                            + "DATE_UPDATED VARCHAR(255)"
                            + ")"
        );

        db_writable.close();
    }

    // Create question map.
    public ArrayList<HashMap<String, String>> createMap(JSONObject p_JSON_obj)
    {
        ArrayList<HashMap<String, String>> JSON_map_new = new ArrayList<>();

        try
        {
            // When the "questions" array is missing, the exception is caught and an empty list is
            // returned, so no rows are written.
            JSONArray JSON_array_questions = p_JSON_obj.getJSONArray("questions");

            // Add each question to HashMap ArrayList.
            for (int l_JSON_array_index = 0; l_JSON_array_index < JSON_array_questions.length(); l_JSON_array_index++)
            {
                JSONObject JSON_object = JSON_array_questions.getJSONObject(l_JSON_array_index);
                HashMap<String, String> JSON_map = new HashMap<>();

                // All sixteen keys are required in every entry. The first missing key throws and
                // ends the loop, and only the entries before it are returned; for example, 50
                // entries where entry 20 lacks ANSWER_8 yield 19 maps.
                JSON_map.put(ID, JSON_object.getString(ID));
                JSON_map.put(TOPIC_ID, JSON_object.getString(TOPIC_ID));
                JSON_map.put(ITEM_SET_ID, JSON_object.getString(ITEM_SET_ID));
                JSON_map.put(ANSWER_TIME, JSON_object.getString(ANSWER_TIME));
                JSON_map.put(Q_TEXT, JSON_object.getString(Q_TEXT));
                JSON_map.put(ANSWER1, JSON_object.getString(ANSWER1));
                JSON_map.put(ANSWER2, JSON_object.getString(ANSWER2));
                JSON_map.put(ANSWER3, JSON_object.getString(ANSWER3));
                JSON_map.put(ANSWER4, JSON_object.getString(ANSWER4));
                JSON_map.put(ANSWER5, JSON_object.getString(ANSWER5));
                JSON_map.put(ANSWER6, JSON_object.getString(ANSWER6));
                JSON_map.put(ANSWER7, JSON_object.getString(ANSWER7));
                JSON_map.put(ANSWER8, JSON_object.getString(ANSWER8));
                JSON_map.put(RATIONALE, JSON_object.getString(RATIONALE));
                JSON_map.put(CASE_ID, JSON_object.getString(CASE_ID));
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

    // Insert question data.
    protected void insertData(DatabaseHelper p_db_helper, ArrayList<HashMap<String, String>> p_JSON_map)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Insert data into table.
        for (int l_JSON_array_index = 0; l_JSON_array_index < p_JSON_map.size(); l_JSON_array_index++)
        {
            // Clearing the shared ContentValues starts each row from an empty set before its
            // sixteen values are put.
            values.clear();

            // ID is put as a string and also passed to update's where clause; SQLite stores
            // integer-like text such as "42" as 42 in the INTEGER PRIMARY KEY, and it still
            // matches the string "42" later.
            values.put(ID, p_JSON_map.get(l_JSON_array_index).get(ID));
            values.put(TOPIC_ID, p_JSON_map.get(l_JSON_array_index).get(TOPIC_ID));
            values.put(ITEM_SET_ID, p_JSON_map.get(l_JSON_array_index).get(ITEM_SET_ID));
            values.put(ANSWER_TIME, p_JSON_map.get(l_JSON_array_index).get(ANSWER_TIME));
            values.put(Q_TEXT, p_JSON_map.get(l_JSON_array_index).get(Q_TEXT));
            values.put(ANSWER1, p_JSON_map.get(l_JSON_array_index).get(ANSWER1));
            values.put(ANSWER2, p_JSON_map.get(l_JSON_array_index).get(ANSWER2));
            values.put(ANSWER3, p_JSON_map.get(l_JSON_array_index).get(ANSWER3));
            values.put(ANSWER4, p_JSON_map.get(l_JSON_array_index).get(ANSWER4));
            values.put(ANSWER5, p_JSON_map.get(l_JSON_array_index).get(ANSWER5));
            values.put(ANSWER6, p_JSON_map.get(l_JSON_array_index).get(ANSWER6));
            values.put(ANSWER7, p_JSON_map.get(l_JSON_array_index).get(ANSWER7));
            values.put(ANSWER8, p_JSON_map.get(l_JSON_array_index).get(ANSWER8));
            values.put(RATIONALE, p_JSON_map.get(l_JSON_array_index).get(RATIONALE));
            values.put(CASE_ID, p_JSON_map.get(l_JSON_array_index).get(CASE_ID));
            values.put(DATE_UPDATED, p_JSON_map.get(l_JSON_array_index).get(DATE_UPDATED));

            // Try to update data based on column match.  If no match occurs, try to insert data instead.
            if (db_writable.update(TABLE_NAME, values, ID + " = ?", new String[]{p_JSON_map.get(l_JSON_array_index).get(ID)}) <= 0)
            {
                // Reached only when no row has this ID, so the row is inserted; if insert returns
                // -1, the failure is logged and the loop continues with the next question.
                if (db_writable.insert(TABLE_NAME, null, values) == -1)
                {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }

        db_writable.close();
    }

    // Retrieve question data.
    public Cursor selectData(DatabaseHelper p_db_helper)
    {
        Cursor data_table = null;
        // On success the database stays open because the returned cursor reads through it; select
        // * yields all sixteen columns in their declared order.
        SQLiteDatabase db_readable = p_db_helper.getWritableDatabase();

        try
        {
            data_table = db_readable.rawQuery("select * from " + TABLE_NAME, null);
        }
        catch (SQLiteException p_SQLiteException)
        {
            // If the query throws, for example because createTable has not yet run, the handle is
            // closed and null is returned instead of a cursor.
            db_readable.close();
        }

        return data_table;
    }

    // Delete question table.
    public void deleteTable(DatabaseHelper p_db_helper)
    {
        SQLiteDatabase db_writable = p_db_helper.getWritableDatabase();

        // A null where clause removes all rows while the table stays, so createTable's "if not
        // exists" has nothing to create on the next import.
        db_writable.delete(TABLE_NAME, null, null);
        db_writable.close();
    }
}
