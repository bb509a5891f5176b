/*
 * Logs answered questions in "questions_saved", with one row per call holding the question id,
 * topic id and a correct value. Unlike the flagged table, insertData never updates, so a question
 * answered twice has two rows and selectDataByQuestionId returns both. The select methods return
 * cursors over all rows, one topic or one question. clearTable empties everything by dropping and
 * recreating the table.
 */
package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class ProductTableQuestionsSaved {

    private static final String TAG = "PTQuestionsSaved";
    public static final String TABLE_NAME = "questions_saved";
    public static final String ID = "id";
    public static final String QUESTION_ID = "question_id";
    public static final String TOPIC_ID = "topic_id";
    public static final String CORRECT = "correct";

    protected void createTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // The AUTOINCREMENT id gives each answer its own row and never reuses an id until
        // clearTable drops the table.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                QUESTION_ID + " VARCHAR(255)," +
                TOPIC_ID + " VARCHAR(255)," +
                CORRECT + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    protected void insertData(DatabaseHelper db, int question_id, int topic_id, int correct) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUESTION_ID, question_id);
        values.put(TOPIC_ID, topic_id);
        // The ints go into TEXT-affinity columns and are stored as text; for example, correct 1 is
        // stored as "1".
        values.put(CORRECT, correct);

        //insert data
        long result = database.insert(TABLE_NAME, null, values);
        if(result == -1){
            Log.d(TAG, "Error: Failed to insertData data into table "+TABLE_NAME);
        }

        database.close();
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

    public Cursor selectDataByTopicId(DatabaseHelper db,int topic_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor=null;
        String query;
        try {
            // The topic id is quoted so it compares as text, the way insertData stored it. There
            // is no LIMIT, so every answer saved under the topic comes back.
            query = "select * from " + TABLE_NAME + " WHERE " + TOPIC_ID + "='"+ topic_id+"'";
            cursor = database.rawQuery(query, null);

        }catch(SQLiteException e) {
            e.printStackTrace();
            // A query failure closes the database and leaves null to return.
            database.close();
        }

        return cursor;
    }

    public Cursor selectDataByQuestionId(DatabaseHelper db,int question_id) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor=null;
        String query;
        try {
            // Returns every saved row for the question, in no guaranteed order, since there is no
            // ORDER BY.
            query = "select * from " + TABLE_NAME + " WHERE " + QUESTION_ID + "='"+ question_id+"'";
            cursor = database.rawQuery(query, null);

        }catch(SQLiteException e) {
            e.printStackTrace();
            database.close();
        }

        return cursor;
    }

    public void clearTable(DatabaseHelper db){
        SQLiteDatabase database = db.getWritableDatabase();
        // Fails if the table does not exist yet; the createTable call afterwards restores an empty
        // table.
        database.execSQL("drop table "+TABLE_NAME);
        database.close();
        createTable(db);
    }

}
