/*
 * Binds the base store to constant name, file and id values and the "Prep" extension, which makes
 * getName read productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseGMAT extends ProductDatabase {

    private static final String PRODUCT_NAME = "GMAT";
    private static final int PRODUCT_ID = 99916;
    private static final String DATABASE_NAME = "database_gmat.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseGMAT(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
