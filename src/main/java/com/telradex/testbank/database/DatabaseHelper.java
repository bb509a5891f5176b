/*
 * Opens a named SQLite file at a caller-given version through SQLiteOpenHelper, with a null cursor
 * factory so the default is used. Its create, upgrade and open callbacks only log, so it defines
 * no tables itself; ProductDatabase passes it to table objects that do that work.
 */
package com.telradex.testbank.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private Context context;
    private String name;
    private int version;

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Database " + getDatabaseName() + " was created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Database " + getDatabaseName() + " was upgraded from " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.d(TAG, "Database " + getDatabaseName() + " was opened");
    }

    /**
     * Removes the file by its database name and shows a short toast. ProductDatabase then builds a
     * new helper rather than reusing this one.
     */
    public void deleteDatabase() {
        context.deleteDatabase(getDatabaseName());
        Toast.makeText(context, "Test removed", Toast.LENGTH_SHORT).show();
    }

}
