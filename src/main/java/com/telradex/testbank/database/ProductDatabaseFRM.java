/*
 * Uses the extension getName tests second, which reads productViewName just like the default
 * branch; name, file and id are constants.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseFRM extends ProductDatabase {

    private static final String PRODUCT_NAME = "FRM";
    private static final int PRODUCT_ID = 4000;
    private static final String DATABASE_NAME = "database_frm.db";

    private static final String DATABASE_EXTENSION = "FRM";

    public ProductDatabaseFRM(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
