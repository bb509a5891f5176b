/*
 * Manages the sessions_saved table of saved exams in the product's database. createTable makes the
 * table if it is absent, insertData appends one exam, selectData returns every row, and clearTable
 * empties the table by dropping and recreating it. Each method opens the writable database from
 * the DatabaseHelper it is given and closes it before returning, except after a successful
 * selectData.
 */
package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

//Creates the table of saved exams
public class ProductTableSession {

    private static final String TAG = "ProductTableSession";
    public static final String TABLE_NAME = "sessions_saved";
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String PERCENT_CORRECT = "percent_correct";
    public static final String QUESTION_IDS = "question_ids";

    protected void createTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // "if not exists" makes repeated calls harmless, which lets clearTable reuse this method
        // after its drop.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DATE + " VARCHAR(255)," +
                PERCENT_CORRECT + " VARCHAR(255)," +
                QUESTION_IDS + " TEXT)";
        database.execSQL(query);
        database.close();
    }

    /**
     * Every call adds a row; the question ids are stored as a JSON array text, e.g. [12,7,30].
     */
    protected void insertData(DatabaseHelper db, String date, int percentCorrect, ArrayList<Integer> questionIds) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATE, date);
        values.put(PERCENT_CORRECT, percentCorrect);
        values.put(QUESTION_IDS, new JSONArray(questionIds).toString());

        // insert returns -1 on failure instead of throwing, so a failed insert only leaves a log
        // line and the caller is not told.
        long result = database.insert(TABLE_NAME, null, values);
        if (result == -1) {
            Log.d(TAG, "Error: Failed to insertData data into table " + TABLE_NAME);
        }

        database.close();
    }

    public Cursor selectData(DatabaseHelper db) {
        // On success the database stays open because the returned cursor reads from it, and the
        // caller must close the cursor. On an SQLiteException the method returns null.
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + TABLE_NAME, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            database.close();
        }

        return cursor;
    }

    public void clearTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // After the drop the table is gone until the createTable call below runs, so the two steps
        // must stay in this order.
        database.execSQL("drop table if exists " + TABLE_NAME);
        database.close();
        createTable(db);
    }

}
