package com.telradex.testbank;

import android.os.Bundle;

/**
 * Lists the DMV products, one per state, and downloads, opens and removes them as the product
 * screen does.
 */
public class DMVActivity extends ProductActivity {
    private static final String TAG = "DMVActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose Your State");
    }

    @Override
    protected int[] getAppProducts() {
        int[] products = new int[getResources().getStringArray(R.array.dmv_states).length];
        for (int i = 0; i < products.length; i++) products[i] = ProductCreator.DMV_FIRST_PRODUCT_ID + i;
        return products;
    }

    @Override
    protected boolean showDmvCard() {
        return false;
    }
}
