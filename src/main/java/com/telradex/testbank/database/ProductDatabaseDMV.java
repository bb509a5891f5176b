/*
 * Takes name, file and id from the caller and fixes only the "Prep" extension, so one class serves
 * several databases.
 */
package com.telradex.testbank.database;

import android.content.Context;

public class ProductDatabaseDMV extends ProductDatabase {

    private static final String DATABASE_EXTENSION = "Prep";

    public ProductDatabaseDMV(Context context, String productName, String databaseName, int productId) {

        super(context, productName, databaseName, productId, DATABASE_EXTENSION);

    }

}
