/*
 * Fixes the base store's display name, database file, product id and the "Prep" extension, which
 * sends getName to the productViewName column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseACCUPLACER extends ProductDatabase {

    private static final String PRODUCT_NAME = "ACCUPLACER";
    private static final int PRODUCT_ID = 99977;
    private static final String DATABASE_NAME = "database_accuplacer.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseACCUPLACER(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
