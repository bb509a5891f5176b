/*
 * Records a flag value per question in the "questions_flagged" table, matched by question_id
 * rather than by the auto-increment id. insertData updates the row whose question_id matches and
 * inserts one only when none does, so repeated calls for one question keep a single row.
 * selectData returns that row or all rows, and clearTable drops and recreates the table.
 * createTable must run before any other method.
 */
package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class ProductTableQuestionsFlagged {

    private static final String TAG = "QuestionsFlagged";
    public static final String TABLE_NAME = "questions_flagged";
    public static final String ID = "id";
    public static final String QUESTION_ID = "question_id";
    public static final String TOPIC_ID = "topic_id";
    public static final String FLAGGED = "flagged";

    protected void createTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                QUESTION_ID + " VARCHAR(255)," +
                TOPIC_ID + " VARCHAR(255)," +
                FLAGGED + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    /**
     * The ints go into VARCHAR columns, so SQLite stores them as text; for example, 42 becomes
     * "42", which is why the lookups below compare against text.
     */
    protected void insertData(DatabaseHelper db, int question_id, int topic_id, int flagged) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUESTION_ID, question_id);
        values.put(TOPIC_ID, topic_id);
        values.put(FLAGGED, flagged);

        //Updates the row if it exists
        String whereClause = QUESTION_ID + " = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = question_id+"";
        // Returns how many rows have the given question_id. Their topic_id and flagged are
        // overwritten, so a second call for question 42 with flagged 0 replaces flagged 1.
        long result= database.update(TABLE_NAME, values, whereClause, whereArgs);
        //If the row was updated
        if(result > 0){

        }else { //inserts data
            //insert data
            result = database.insert(TABLE_NAME, null, values);
            // A result of -1 means the insert failed; it is only logged under this class's tag.
            if(result == -1){
                Log.d(TAG, "Error: Failed to insertData data into table "+TABLE_NAME);
            }
        }

        database.close();
    }

    public Cursor selectData(DatabaseHelper db,int question_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor=null;
        String query;
        try {
            // The question_id is quoted so the comparison is text to text, matching how insertData
            // stored it. LIMIT 1 returns at most one row even if the table holds several for the
            // question.
            query = "select * from " + TABLE_NAME + " WHERE " + QUESTION_ID + "='" + question_id + "' LIMIT 1";
            cursor = database.rawQuery(query, null);

        }catch(SQLiteException e) {
            e.printStackTrace();
            // On failure the database is closed and null is returned, so callers must check for
            // null before reading.
            database.close();
        }

        return cursor;
    }

    public Cursor selectData(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor=null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            cursor = database.rawQuery(query, null);

        }catch(SQLiteException e) {
            e.printStackTrace();
            database.close();
        }

        return cursor;
    }

    public void clearTable(DatabaseHelper db){
        SQLiteDatabase database = db.getWritableDatabase();
        // drop table needs the table to exist. Dropping and then recreating also restarts the
        // AUTOINCREMENT id at 1.
        database.execSQL("drop table "+TABLE_NAME);
        database.close();
        createTable(db);
    }

}
