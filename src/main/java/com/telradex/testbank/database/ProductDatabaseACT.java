/*
 * Supplies fixed constants to the base store: its own name, file and id, plus the "Prep" extension
 * that makes getName read productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseACT extends ProductDatabase {

    private static final String PRODUCT_NAME = "ACT";
    private static final int PRODUCT_ID = 99979;
    private static final String DATABASE_NAME = "database_act.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseACT(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
