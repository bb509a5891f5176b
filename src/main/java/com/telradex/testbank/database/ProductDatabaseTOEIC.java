/*
 * Configures the TOEIC product by handing its name, the database file "database_toeic.db", a
 * numeric product ID and the "Prep" extension to the ProductDatabase constructor.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseTOEIC extends ProductDatabase
{
    private final static String PRODUCT_NAME = "TOEIC";
    private final static String DATABASE_NAME = "database_toeic.db";
    private final static String DATABASE_EXTENSION = "Prep";
    private final static int PRODUCT_ID = 103115;

    public ProductDatabaseTOEIC(Context p_context)
    {
        super(p_context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);
    }
}
