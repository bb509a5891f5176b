/*
 * Keeps a "topics" SQLite table in step with the "topics" array of a JSON document. Each element
 * becomes one row holding ID, TOPIC_NUMBER, LONG_NAME, SHORT_NAME and SUBJECT_ID, with ID as the
 * integer key. Data flows from createMap, which builds a list of string maps, to insertData, which
 * updates by ID or else inserts. selectData and deleteTable read or empty the table afterwards.
 * createTable must have run before the other methods touch the table.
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
 * Populates/updates a "topics" database table.
 *
 */
public class ProductMapTopics extends ProductMap {

    public static final String TABLE_NAME = "topics";
    public static final String ID = "ID";
    public static final String TOPIC_NUMBER = "TOPIC_NUMBER";
    public static final String LONG_NAME = "LONG_NAME";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String SUBJECT_ID = "SUBJECT_ID";

    // creates table in database
    protected void createTable(DatabaseHelper db, JSONObject json) {
        SQLiteDatabase database = db.getWritableDatabase();
        // IF NOT EXISTS lets this run on every load without an error or data loss. ID as INTEGER
        // PRIMARY KEY is the rowid, so the JSON ID becomes the row's key.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY," +
                TOPIC_NUMBER + " VARCHAR(255)," +
                LONG_NAME + " VARCHAR(255)," +
                SHORT_NAME + " VARCHAR(255)," +
                SUBJECT_ID + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    // creates list of maps to be used when inserting data into the table
    public ArrayList<HashMap<String, String>> createMap(JSONObject json) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        JSONArray jsonArray;
        try {
            // The top-level key must be "topics" holding an array; otherwise the JSONException is
            // caught below and the returned list is empty.
            jsonArray = json.getJSONArray(TABLE_NAME);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject topics = jsonArray.getJSONObject(i);
                HashMap<String, String> topicsMap = new HashMap<String, String>();
                // If an element lacks one of the five keys, getString throws and no later element
                // is read, so a partial list is returned. For example, with 10 elements and the
                // 4th broken, 3 maps come back.
                topicsMap.put(ID, topics.getString(ID));
                topicsMap.put(TOPIC_NUMBER, topics.getString(TOPIC_NUMBER));
                topicsMap.put(LONG_NAME, topics.getString(LONG_NAME));
                topicsMap.put(SHORT_NAME, topics.getString(SHORT_NAME));
                topicsMap.put(SUBJECT_ID, topics.getString(SUBJECT_ID));
                arrayList.add(topicsMap);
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


            // All five columns are set for every element, so an update overwrites the whole row.
            values.clear();
            values.put(ID, arrayList.get(i).get(ID));
            values.put(TOPIC_NUMBER, arrayList.get(i).get(TOPIC_NUMBER));
            values.put(LONG_NAME, arrayList.get(i).get(LONG_NAME));
            values.put(SHORT_NAME, arrayList.get(i).get(SHORT_NAME));
            values.put(SUBJECT_ID, arrayList.get(i).get(SUBJECT_ID));

            //Updates the row if it exists
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = arrayList.get(i).get(ID);
            // The where argument is the ID as a string, and the column's integer affinity converts
            // it, so "12" matches row 12. If the list holds the same ID twice, the first is
            // inserted and the second updates it, so the last one wins.
            long result = database.update(TABLE_NAME, values, whereClause, whereArgs);

            //If the row was updated
            if (result > 0) {

            } else { //inserts data if row does not exist

                result = database.insert(TABLE_NAME, null, values);

                if (result == -1) {
                    // A failed insert is logged under the "SQL" tag and the element is dropped,
                    // while the loop goes on with the rest.
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }
        database.close();
    }

    // selects all data in table and returns it
    public Cursor selectData(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            // Null is returned only when the query throws, after the database is closed. On
            // success the cursor is open and the caller must close it.
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException e) {
            database.close();
        }

        return cursor;
    }


    // deletes table
    public void deleteTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Deletes the rows but not the table, so the schema remains for the next insertData.
        database.delete(TABLE_NAME, null, null);
        database.close();
    }
}
