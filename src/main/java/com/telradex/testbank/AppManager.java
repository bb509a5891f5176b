package com.telradex.testbank;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * App-wide choices: which products the product screen lists, whether the DMV card shows, the
 * server address and this device's id.
 */
public class AppManager {
    private static final String TAG = "AppManager";

    /**
     * The server address is read from this system property each time it is asked for, so runs
     * and tests can point the app at another server.
     */
    public static final String SERVER_PROPERTY = "testbank.server";
    private static final String DEFAULT_SERVER = "https://my.testbank.example/";

    private static final boolean USE_DMV_MODE = true;

    // One id for each product that has its own ProductDatabase class.
    private static final int[] APP_PRODUCTS = {
            99999, 99998, 99997, 99996, 99995, 99994, 99979, 99978, 99977, 1003, 99916, 99915,
            99911, 99910, 103115, 11367, 11387, 11407, 3500, 3700, 3600, 4000, 4061, 3100
    };

    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public int[] getAppProducts() {
        return APP_PRODUCTS;
    }

    public boolean useDmvMode() {
        return USE_DMV_MODE;
    }

    /**
     * Ends with "/", e.g. https://my.testbank.example/.
     */
    public String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * The SHA-1 of the device's ANDROID_ID, in lowercase hex.
     */
    public String getUniqueDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";

        try {
            return Encoder.SHA1(androidId);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return androidId;
        }
    }
}
