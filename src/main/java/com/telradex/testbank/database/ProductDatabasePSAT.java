/*
 * Supplies the PSAT product's fixed settings (its name, the database file "database_psat.db", a
 * numeric product ID and the "Prep" extension) to the ProductDatabase constructor.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabasePSAT extends ProductDatabase
{
    private final static String PRODUCT_NAME = "PSAT";
    private final static String DATABASE_NAME = "database_psat.db";
    private final static String DATABASE_EXTENSION = "Prep";
    private final static int PRODUCT_ID = 1003;

    public ProductDatabasePSAT(Context p_context)
    {
        super(p_context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);
    }
}
