package com.telradex.testbank.asynctask;

import com.telradex.testbank.database.ProductDatabase;

/**
 * Asks the server to forget this user's answers to the product, then clears the rank stored on
 * the device; the listener gets the server's reply.
 */
public class AsyncTaskGlobalRankReset extends AsyncTaskServer {
    private final String deviceId;

    public AsyncTaskGlobalRankReset(String deviceId, ProductDatabase product) {
        super(product);
        this.deviceId = deviceId;
    }

    @Override
    protected String doInBackground(String... strings) {
        String reply = post("GlobalRankReset", field("userID", deviceId));
        if (!reply.equals("")) product.clearTableRank();
        return reply;
    }
}
