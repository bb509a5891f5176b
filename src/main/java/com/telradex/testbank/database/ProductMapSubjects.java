/*
 * Copies the "subjects" array of a JSON document into a SQLite table of the same name, using
 * upper-case keys such as ID and LEVEL both as JSON keys and as column names. createMap turns each
 * array element into a map from those keys to strings. insertData upserts the maps by ID, updating
 * first and inserting when nothing matched. selectData returns a cursor over all rows and
 * deleteTable empties the table. createTable must run first, because the other methods assume the
 * table exists.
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
 * Populates/updates a "subjects" database table.
 *
 */
public class ProductMapSubjects extends ProductMap {

    private static final String TAG = "ProductMapSubjects";
    public static final String TABLE_NAME = "subjects";
    public static final String ID = "ID";
    public static final String SUBJECT_NUMBER = "SUBJECT_NUMBER";
    public static final String LONG_NAME = "LONG_NAME";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String LEVEL = "LEVEL";

    // creates table in database
    protected void createTable(DatabaseHelper db, JSONObject json) {
        SQLiteDatabase database = db.getWritableDatabase();
        // ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so rows keep the ID from the JSON
        // and upserting by ID works across repeated loads.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY," +
                SUBJECT_NUMBER + " VARCHAR(255)," +
                LONG_NAME + " VARCHAR(255)," +
                SHORT_NAME + " VARCHAR(255)," +
                LEVEL + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    // creates list of maps to be used when inserting data into the table
    public ArrayList<HashMap<String, String>> createMap(JSONObject json) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        JSONArray jsonArray;
        try {
            // A missing "subjects" key, or a value that is not an array, throws here and yields an
            // empty list.
            jsonArray = json.getJSONArray(TABLE_NAME);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subjects = jsonArray.getJSONObject(i);
                HashMap<String, String> subjectsMap = new HashMap<String, String>();
                // getString throws for an absent key, which ends the loop early; the maps already
                // added are kept and returned.
                subjectsMap.put(ID, subjects.getString(ID));
                subjectsMap.put(SUBJECT_NUMBER, subjects.getString(SUBJECT_NUMBER));
                subjectsMap.put(LONG_NAME, subjects.getString(LONG_NAME));
                subjectsMap.put(SHORT_NAME, subjects.getString(SHORT_NAME));
                subjectsMap.put(LEVEL, subjects.getString(LEVEL));
                arrayList.add(subjectsMap);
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
            values.put(SUBJECT_NUMBER, arrayList.get(i).get(SUBJECT_NUMBER));
            values.put(LONG_NAME, arrayList.get(i).get(LONG_NAME));
            values.put(SHORT_NAME, arrayList.get(i).get(SHORT_NAME));
            values.put(LEVEL, arrayList.get(i).get(LEVEL));

            //Updates the row if it exists
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = arrayList.get(i).get(ID);
            // Returns the number of changed rows. Zero means no row has this ID yet, as on a first
            // load, so the same values are inserted below.
            long result = database.update(TABLE_NAME, values, whereClause, whereArgs);

            //If the row was updated
            if (result > 0) {

            } else { //inserts data if row does not exist
                // The ID from the map is written explicitly, so the next load's update can find
                // this row. A result of -1 means SQLite rejected the row; the element is skipped
                // after logging.
                result = database.insert(TABLE_NAME, null, values);
                if (result == -1) {
                    Log.d("SQL", "Error: Failed to insertData data");
                }
            }
        }
        database.close();
    }

    // selects all data in table and returns it
    public Cursor selectData(DatabaseHelper db) {
        // On SQLiteException the database is closed and null is returned, so callers must check
        // for null. Otherwise the open cursor is handed to the caller, who must close it.
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException e) {
            database.close();
        }

        return cursor;
    }

    // deletes table
    public void deleteTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // A null where clause removes every row; the table itself stays.
        database.delete(TABLE_NAME, null, null);
        database.close();
    }
}
