/*
 * Passes constant name, file and id 4061 with the "Prep" extension; since that id is not 3100,
 * getName reads productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseMATH extends ProductDatabase {

    private static final String PRODUCT_NAME = "Math";
    private static final int PRODUCT_ID = 4061;
    private static final String DATABASE_NAME = "database_math.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseMATH(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
