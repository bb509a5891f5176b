package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

//Creates date table
public class ProductTableDate {

    private static final String TAG = "ProductTableDate";
    public static final String TABLE_NAME = "date";
    public static final String ID = "id";
    public static final String DATE_UPDATED = "date_updated";

    // creates table in database
    protected void createTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Only one row is meant to be used; insertData always targets id 1.
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DATE_UPDATED + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    // inserts data into table
    protected void insertData(DatabaseHelper db, String date) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATE_UPDATED, date);
        values.put(ID, 1);

        // The update targets id 1 and an insert writes id 1 itself, so the first call creates
        // row 1 and later calls overwrite it, even after the rows were deleted.
        String whereClause = ID + " = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "1";
        long result= database.update(TABLE_NAME, values, whereClause, whereArgs);
        //If the row was updated
        if(result > 0){

        }else { //inserts data if row does not exist

            result = database.insert(TABLE_NAME, null, values);
            if (result == -1) {
                Log.d("SQL", "Error: Failed to insertData data");
            }
        }
        database.close();
    }

    // selects all data in table and returns it
    public Cursor selectData(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor =null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            // The caller must close the returned cursor; null means the query failed.
            cursor = database.rawQuery(query, null);
        }catch(SQLiteException e) {
            e.printStackTrace();
            database.close();
        }

        return cursor;
    }

    // deletes table
    public void deleteTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.delete(TABLE_NAME, null, null);
        database.close();
    }

}
