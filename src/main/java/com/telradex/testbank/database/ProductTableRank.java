/*
 * Keeps a single rank value in the "rank" table. insertData writes to the row with id 1 and
 * inserts a row when that one is absent. selectData returns every row, and clearTable drops and
 * recreates the table.
 */
package com.telradex.testbank.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

//Creates rank table
public class ProductTableRank {

    private static final String TAG = "ProductTableRank";
    public static final String TABLE_NAME = "rank";
    public static final String ID = "id";
    public static final String RANK = "rank";

    protected void createTable(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        String query = "create table if not exists " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                RANK + " VARCHAR(255))";
        database.execSQL(query);
        database.close();
    }

    protected void insertData(DatabaseHelper db, int rank) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The rank is stored as text because the column is VARCHAR.
        values.put(RANK, rank);

        String whereClause = ID + " = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "1";
        // Only id 1 is updated. The insert below sets no id, so AUTOINCREMENT picks it; on a
        // freshly created table that is 1, and later calls update that row. For example, rank 3
        // then rank 5 leaves one row holding 5.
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

    public Cursor selectData(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor =null;
        String query;
        try {
            query = "select * from " + TABLE_NAME;
            cursor = database.rawQuery(query, null);
        }catch(SQLiteException e) {
            e.printStackTrace();
            // Null is returned when the query throws; otherwise the caller owns the open cursor.
            database.close();
        }

        return cursor;
    }

    public void clearTable(DatabaseHelper db){
        SQLiteDatabase database = db.getWritableDatabase();
        // Dropping the table also clears its AUTOINCREMENT counter, so the next insertData again
        // creates id 1.
        database.execSQL("drop table "+TABLE_NAME);
        database.close();
        createTable(db);
    }

}
