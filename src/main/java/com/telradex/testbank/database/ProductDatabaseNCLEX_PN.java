/*
 * Supplies fixed constants and the "Prep" extension to the base store, so getName returns
 * productViewName from the first product row.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseNCLEX_PN extends ProductDatabase {

    private static final String PRODUCT_NAME = "NCLEX-PN";
    private static final int PRODUCT_ID = 99998;
    private static final String DATABASE_NAME = "database_nclex_pn.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseNCLEX_PN(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
