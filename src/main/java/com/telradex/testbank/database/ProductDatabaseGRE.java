/*
 * Gives the base store its own constant name, database file and id, with the "Prep" extension
 * leading getName to productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseGRE extends ProductDatabase {

    private static final String PRODUCT_NAME = "GRE";
    private static final int PRODUCT_ID = 99915;
    private static final String DATABASE_NAME = "database_gre.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseGRE(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
