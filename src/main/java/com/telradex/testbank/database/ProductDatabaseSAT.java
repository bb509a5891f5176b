/*
 * Hands the SAT product's constant name, database file "database_sat.db", numeric product ID and
 * "Prep" extension to the ProductDatabase constructor, and adds no behaviour of its own.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseSAT extends ProductDatabase
{
    private final static String PRODUCT_NAME = "SAT";
    private final static String DATABASE_NAME = "database_sat.db";
    private final static String DATABASE_EXTENSION = "Prep";
    private final static int PRODUCT_ID = 99978;

    public ProductDatabaseSAT(Context p_context)
    {
        super(p_context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);
    }
}
