package com.telradex.testbank.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Template for one table: each subclass owns its table name, column keys and JSON array key.
 */
public abstract class ProductMap
{
    /**
     * The order matters: the table must exist before rows are written, and the map must be built
     * before insertData reads it.
     */
    public void addToDatabase(DatabaseHelper p_db_helper, JSONObject p_JSON_obj)
    {
        // Create the table if it doesn't already exist.
        createTable(p_db_helper, p_JSON_obj);

        // Create map from JSON data if it exists.
        ArrayList<HashMap<String, String>> JSON_map = createMap(p_JSON_obj);

        // Fill the table with data from the map.
        insertData(p_db_helper, JSON_map);
    }

    protected abstract void createTable(DatabaseHelper p_db_helper, JSONObject p_JSON_obj);

    protected abstract ArrayList<HashMap<String, String>> createMap(JSONObject p_JSON_obj);

    protected abstract void insertData(DatabaseHelper p_db_helper, ArrayList<HashMap<String, String>> p_JSON_map);

    /**
     * Callers own the returned cursor and must close it.
     */
    public abstract Cursor selectData(DatabaseHelper p_db_helper);

    public abstract void deleteTable(DatabaseHelper p_db_helper);
}
