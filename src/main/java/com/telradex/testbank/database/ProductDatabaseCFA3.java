/*
 * Passes its own name, file and id with the extension that makes getName return the
 * productViewGroup column of the first product row.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseCFA3 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Level III";
    private static final int PRODUCT_ID = 11407;
    private static final String DATABASE_NAME = "database_cfa_3.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseCFA3(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
