/*
 * Uses product id 3100, which getName checks first, so the name returned is always this class's
 * constant rather than a database column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseENGLISH extends ProductDatabase {

    private static final String PRODUCT_NAME = "English";
    private static final int PRODUCT_ID = 3100;
    private static final String DATABASE_NAME = "database_english.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseENGLISH(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
