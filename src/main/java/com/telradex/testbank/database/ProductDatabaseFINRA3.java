/*
 * Constant name, file and id 3600, using the extension that makes getName read productViewGroup
 * instead of productViewName.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseFINRA3 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Series 63";
    private static final int PRODUCT_ID = 3600;
    private static final String DATABASE_NAME = "database_finra_3.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseFINRA3(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
