/*
 * Constant name, file and id 3700, with the extension whose getName branch reads productViewGroup
 * from the first product row.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseFINRA2 extends ProductDatabase {

    private static final String PRODUCT_NAME = "Series 7";
    private static final int PRODUCT_ID = 3700;
    private static final String DATABASE_NAME = "database_finra_2.db";

    private static final String DATABASE_EXTENSION = "CFA";

    public ProductDatabaseFINRA2(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
