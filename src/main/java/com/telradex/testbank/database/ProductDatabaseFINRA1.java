/*
 * Shares the extension of the three level classes, so getName reads productViewGroup, while name,
 * file and id 3500 are its own constants.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseFINRA1 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Series 6";
    private static final int PRODUCT_ID = 3500;
    private static final String DATABASE_NAME = "database_finra_1.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseFINRA1(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
