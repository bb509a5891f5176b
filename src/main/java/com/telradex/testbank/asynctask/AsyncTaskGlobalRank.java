package com.telradex.testbank.asynctask;

import com.telradex.testbank.database.ProductDatabase;

/**
 * Asks the server for the product's global ranking; the listener gets its JSON, whose
 * "globalRankings" array holds the top entries and then this user's own entry last.
 */
public class AsyncTaskGlobalRank extends AsyncTaskServer {
    private final String deviceId;

    public AsyncTaskGlobalRank(ProductDatabase product, String deviceId) {
        super(product);
        this.deviceId = deviceId;
    }

    @Override
    protected String doInBackground(String... strings) {
        return post("GlobalRank", field("userID", deviceId));
    }
}
