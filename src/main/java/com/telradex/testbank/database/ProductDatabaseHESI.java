/*
 * Supplies constant name, file and id plus the "Prep" extension; getName, finding no special id,
 * returns the productViewName column.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseHESI extends ProductDatabase {

    private static final String PRODUCT_NAME = "HESI";
    private static final int PRODUCT_ID = 99994;
    private static final String DATABASE_NAME = "database_hesi_rn.db";

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseHESI(Context context) {

        super(context, PRODUCT_NAME, DATABASE_NAME, PRODUCT_ID, DATABASE_EXTENSION);

    }

}
