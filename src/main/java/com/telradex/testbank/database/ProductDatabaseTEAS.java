/*
 * Binds the TEAS product to the database file "database_teas_rn.db" by passing that name, a
 * numeric product ID and the "Prep" extension to ProductDatabase.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseTEAS extends ProductDatabase
{
    private final static String PRODUCT_NAME = "TEAS";
    private final static String DATABASE_NAME = "database_teas_rn.db";
    private final static String DATABASE_EXTENSION = "Prep";
    private final static int PRODUCT_ID = 99995;

    public ProductDatabaseTEAS(Context p_context)
    {
        super(p_context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);
    }
}
