/*
 * Hands its constant name, database file, id and the "Prep" extension to the base store; getName
 * then reads the productViewName column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseNCLEX_RN extends ProductDatabase {

    private static final String PRODUCT_NAME = "NCLEX-RN";
    private static final int PRODUCT_ID = 99999;
    private static final String DATABASE_NAME = "database_nclex_rn.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseNCLEX_RN(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
