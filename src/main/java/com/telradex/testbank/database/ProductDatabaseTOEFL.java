/*
 * Passes the TOEFL product's fixed values (its name, the database file "database_toefl.db", a
 * numeric product ID and the "Prep" extension) to the ProductDatabase constructor, with nothing
 * else added.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseTOEFL extends ProductDatabase
{
    private final static String PRODUCT_NAME = "TOEFL";
    private final static String DATABASE_NAME = "database_toefl.db";
    private final static String DATABASE_EXTENSION = "Prep";
    private final static int PRODUCT_ID = 99911;

    public ProductDatabaseTOEFL(Context p_context)
    {
        super(p_context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);
    }
}
