/*
 * Passes a constant name, database file, id and the "Prep" extension to the base store; getName
 * therefore reads the productViewName column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseCEN extends ProductDatabase {

    private static final String PRODUCT_NAME = "CEN";
    private static final int PRODUCT_ID = 99996;
    private static final String DATABASE_NAME = "database_cen_rn.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseCEN(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
