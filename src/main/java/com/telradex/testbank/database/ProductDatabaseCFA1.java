/*
 * Fixes name, file and id as constants and uses the extension for which getName reads
 * productViewGroup rather than productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseCFA1 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Level I";
    private static final int PRODUCT_ID = 11367;
    private static final String DATABASE_NAME = "database_cfa_1.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseCFA1(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
