/*
 * Base class for the server requests. Subclasses build their form fields with field and send them
 * through post from doInBackground. onPostExecute then passes whatever string comes back to the
 * listener on the main thread. A progress bar, if set, is shown in onPreExecute and hidden in
 * onPostExecute, so setProgressBar must be called before execute for the bar to appear. A failed
 * request reaches the listener as an empty string, not as an error.
 */
package com.telradex.testbank.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.telradex.testbank.AppManager;
import com.telradex.testbank.database.ProductDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request to the app's server for one product, made on a background thread; the listener gets
 * the result on the main thread, and an optional progress bar shows while it runs.
 */
public abstract class AsyncTaskServer extends AsyncTask<String, Void, String> {
    private static final String TAG = "AsyncTaskServer";

    public interface OnFinishedTask {
        void onFinished(String result);
    }

    protected final ProductDatabase product;
    private OnFinishedTask task;
    private ProgressBar progressBar;

    protected AsyncTaskServer(ProductDatabase product) {
        this.product = product;
    }

    public void setOnFinishListener(OnFinishedTask task) {
        this.task = task;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        // The listener is optional; without one the result is dropped.
        if (task != null) task.onFinished(result);
    }

    /**
     * POSTs the form fields, after the ones every request carries, to
     * <server>AR_TestBank_iOS/<extension>/AR_TestBank_iOS_<page>.php and returns the reply, or ""
     * when the server cannot be reached or answers with an error.
     */
    protected String post(String page, String fields) {
        // The join relies on getServerUrl ending with "/", since no separator is added before the
        // fixed path.
        String webUrl = AppManager.getInstance().getServerUrl() + "AR_TestBank_iOS" + "/"
                + product.getDatabaseExtension() + "/AR_TestBank_iOS_" + page + ".php";

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(webUrl).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            // setDoOutput makes HttpURLConnection send a POST carrying the body written below.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            // The fixed leading fields need no "&", and every string from field starts with "&",
            // so the body joins into name=value&name=value form.
            os.write(("hello=YOUR_API_SECRET" + "&productID=" + product.getProductId() + fields).getBytes(StandardCharsets.UTF_8));
            os.close();

            // getInputStream throws an IOException for an error status such as 404 or 500, which
            // is how an error reply becomes "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream, so a reply of any length is collected
            // whole before decoding.
            for (int read; (read = in.read(buffer)) != -1; ) reply.write(buffer, 0, read);
            in.close();
            conn.disconnect();

            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "post: " + webUrl + " failed: " + e);
            return "";
        }
    }

    /**
     * URL-encodes the value so that "&", "=" or spaces in it cannot split the body; for example "a
     * b&c" becomes "a+b%26c". Java always supports UTF-8, so the catch does not run in practice.
     */
    protected static String field(String name, String value) {
        try {
            return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
