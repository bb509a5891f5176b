/*
 * Downloads one product's data in the background and stores it in that product's database. For
 * each start intent, onHandleIntent builds the product's URL and posts an ongoing notification. It
 * then runs doWork to POST a request and load the JSON reply, and broadcasts locally on an action
 * suffixed with the product id so the matching DownloadReceiver can refresh its card. The
 * isWorking flag is shared with onDestroy: if the service is destroyed while a download is still
 * marked in progress, the notification switches to cancelled and the product's data is cleared.
 */
package com.telradex.testbank;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telradex.testbank.database.ProductDatabase;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so downloads for
 * several products run one after another.
 */
public class DownloadIntentService extends IntentService {
    private static final String TAG = "DownloadIntentService";

    public static final String INTENT_FILTER = "FILTER_DOWNLOAD_INTENT";
    public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";
    public static final String EXTRA_BROADCAST = "BROADCAST";

    public static final int NOTIFICATION_ID = 0;
    public static final String CHANNEL_ID = "channel_download";
    public static final String CHANNEL_NAME = "Download";

    /**
     * Set true when a download starts and false once doWork finishes, whether it succeeds or
     * fails. onDestroy reads it to tell an interrupted download from a finished one.
     */
    private boolean isWorking;

    private String webUrl;

    private ProductDatabase product;
    private NotificationCompat.Builder builder;
    private NotificationManager manager;

    public DownloadIntentService() {
        super("MyWorkerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int productId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);

        isWorking = true;

        product = ProductCreator.getInstance().getProduct(this, productId);
        // The path embeds the product's database extension, so each product is fetched from its
        // own endpoint.
        webUrl = AppManager.getInstance().getServerUrl() + "AR_TestBank_iOS" + "/" + product.getDatabaseExtension() + "/AR_TestBank_iOS_Data.php";

        Intent notificationIntent = new Intent(this, ProductActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Downloading: " + product.getName() + " TestBank")
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setProgress(1, 1, true);


        // The same id is used here and in every cancel/notify below, so all products share one
        // notification slot and the latest download replaces any earlier one.
        manager.notify(NOTIFICATION_ID, builder.build());

        doWork();
        // The incoming intent is reused as the broadcast, so it still carries the product id
        // extra, and its action matches the filter that ProductActivity.downloadProduct registers.
        // It is sent after failures too, since doWork catches its own errors, and the receiver
        // then re-reads the database.
        intent.setAction(INTENT_FILTER + "_" + product.getProductId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent.putExtra(EXTRA_BROADCAST, true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // True here when the service is stopped mid-download, for example by stopService from
        // ProductActivity.onDestroy. After a normal finish, doWork has already reset the flag, so
        // stored data is kept.
        if (isWorking) {
            manager.cancel(NOTIFICATION_ID);
            builder.setContentText("Download canceled");
            builder.setOngoing(false);
            builder.setProgress(0, 0, false);
            manager.notify(NOTIFICATION_ID, builder.build());

            Log.d(TAG, "onDestroy: Clearing database " + product.getName());
            product.clearDatabase();
        }
    }

    private void doWork() {
        URL url;
        HttpURLConnection conn = null;
        String status = "Download completed";

        try {
            url = new URL(webUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both limits are 15000 ms, so connecting and each read may take up to 15 seconds.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            // Enabling output and writing a body makes this a POST request.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer =
                    new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The form body is a fixed first field followed by the product id.
            writer.write("hello=YOUR_API_SECRET" + "&productID=" + product.getProductId());
            writer.flush();
            writer.close();
            os.close();

            InputStream in = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);

            // Reads the whole reply one char at a time, decoded with the platform default charset,
            // then parses it as a single JSON object. A body that is not one object throws
            // JSONException.
            int data = reader.read();
            StringBuilder string = new StringBuilder();

            while (data != -1) {
                char current = (char) data;
                data = reader.read();
                string.append(current);
            }

            reader.close();
            in.close();

            String json = string.toString();
            JSONObject object = new JSONObject(json);

            // Add all of this product's data into database
            product.addAllProducts(object);

            conn.disconnect();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Nothing was stored, since the response is parsed before the first write.
            status = "Download failed";
            if (conn != null) conn.disconnect();
        }

        // Cleared before the final notification so that a later onDestroy treats the run as
        // finished, whether it succeeded or failed.
        isWorking = false;

        // The shared slot is reposted as dismissible, with the outcome text, and the 0,0 progress
        // removes the bar.
        manager.cancel(NOTIFICATION_ID);
        builder.setContentText(status);
        builder.setOngoing(false);
        builder.setProgress(0, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; below that, the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
