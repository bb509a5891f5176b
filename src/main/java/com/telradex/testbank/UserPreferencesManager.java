/*
 * Stores the id of the product last tested as an int in its own private SharedPreferences file,
 * kept apart from the settings file. The value is written with apply, and nothing in this class
 * reads it back.
 */
package com.telradex.testbank;

import android.content.Context;

/**
 * What the user last did, kept in SharedPreferences.
 */
public class UserPreferencesManager {
    private static final String TAG = "UserPreferencesManager";

    private static final String PREFERENCES = "user_preferences";
    private static final String LAST_TEST_TAKEN = "last_test_taken";

    private static UserPreferencesManager instance;

    public static synchronized UserPreferencesManager getInstance() {
        if (instance == null) instance = new UserPreferencesManager();
        return instance;
    }

    public void setLastTestTaken(Context context, int productId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(LAST_TEST_TAKEN, productId).apply();
    }
}
