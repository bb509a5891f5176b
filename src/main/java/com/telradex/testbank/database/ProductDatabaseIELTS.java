/*
 * Fixed name, database file and id go to the base constructor along with "Prep", so getName reads
 * productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseIELTS extends ProductDatabase {

    private static final String PRODUCT_NAME = "IELTS";
    private static final int PRODUCT_ID = 99910;
    private static final String DATABASE_NAME = "database_ielts.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseIELTS(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
