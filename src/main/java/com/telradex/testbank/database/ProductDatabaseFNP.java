/*
 * Hands fixed name, file and id to the base store with the "Prep" extension, so getName falls to
 * the productViewName column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseFNP extends ProductDatabase {

    private static final String PRODUCT_NAME = "FNP";
    private static final int PRODUCT_ID = 99997;
    private static final String DATABASE_NAME = "database_fnp.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseFNP(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
