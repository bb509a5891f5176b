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
 * Populates/updates a "subProductTopics" database table.
 *
 */
public class ProductMapSubProductTopics extends ProductMap {

    public static final String TABLE_NAME = "subProductTopics";
    public static final String ID = "id";
    public static final String SUB_PRODUCT_ID = "subProductID";
    public static final String TOPIC_ID = "topicID";

    // creates table in database
    protected void createTable(DatabaseHelper db, JSONObject json) {
        // Each call opens the helper's writable database and closes it before returning, so no
        // handle is held between calls.
        SQLiteDatabase database = db.getWritableDatabase();
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                SUB_PRODUCT_ID + " VARCHAR(255)," +
                TOPIC_ID + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    // creates list of maps to be used when inserting data into the table
    public ArrayList<HashMap<String, String>> createMap(JSONObject json) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        JSONArray jsonArray;
        try {
            // A missing "subProductTopics" key or a non-object entry throws here; the catch then
            // returns whatever rows were already collected, possibly none.
            jsonArray = json.getJSONArray(TABLE_NAME);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subTopics = jsonArray.getJSONObject(i);
                HashMap<String, String> topicsMap = new HashMap<String, String>();
                // The JSON id is kept as the row key, so loading the same data again updates
                // the rows in place.
                topicsMap.put(ID, subTopics.getString(ID));
                topicsMap.put(SUB_PRODUCT_ID, subTopics.getString(SUB_PRODUCT_ID));
                topicsMap.put(TOPIC_ID, subTopics.getString(TOPIC_ID));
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

            values.clear();
            values.put(ID, arrayList.get(i).get(ID));
            values.put(SUB_PRODUCT_ID, arrayList.get(i).get(SUB_PRODUCT_ID));
            values.put(TOPIC_ID, arrayList.get(i).get(TOPIC_ID));

            //Updates the row if it exists
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = arrayList.get(i).get(ID);
            long result = database.update(TABLE_NAME, values, whereClause, whereArgs);

            //If the row was updated
            if (result > 0) {

            } else { //inserts data if row does not exist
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
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            // The cursor is returned open and the database stays open on success; the caller must
            // close the cursor. On SQLiteException the result is null.
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException e) {
            database.close();
        }

        return cursor;
    }

    // deletes table
    public void deleteTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Deleting with a null where clause removes all rows but keeps the table, so createTable
        // need not be run again.
        database.delete(TABLE_NAME, null, null);
        database.close();
    }
}
