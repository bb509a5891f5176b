/*
 * Same extension as the other level classes, so getName reads productViewGroup; only the name,
 * file and id constants differ.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseCFA2 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Level II";
    private static final int PRODUCT_ID = 11387;
    private static final String DATABASE_NAME = "database_cfa_2.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseCFA2(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
