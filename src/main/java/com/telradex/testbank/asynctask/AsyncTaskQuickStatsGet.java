package com.telradex.testbank.asynctask;

import com.telradex.testbank.database.ProductDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server how often users answered a question correctly; execute(questionId). The
 * listener gets the percent as text, e.g. "73", or "" when there is none.
 */
public class AsyncTaskQuickStatsGet extends AsyncTaskServer {
    private final String deviceId;

    public AsyncTaskQuickStatsGet(ProductDatabase product, String deviceId) {
        super(product);
        this.deviceId = deviceId;
    }

    @Override
    protected String doInBackground(String... questionIds) {
        String json = post("QuickStatsGet", field("userID", deviceId) + field("questionID", questionIds[0]));

        try {
            return new JSONObject(json).optString("percentCorrect", "");
        } catch (JSONException e) {
            return "";
        }
    }
}
