package com.telradex.testbank.asynctask;

import android.app.ProgressDialog;
import android.content.Context;

import com.telradex.testbank.database.ProductDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the product's questions newer than its last update; with update set they
 * are stored, behind the progress dialog set by showDialogBox. The listener gets the server's
 * JSON, whose "questions" array lists them.
 */
public class AsyncTaskContentUpdate extends AsyncTaskServer {
    private final Context context;
    private final boolean update;
    private ProgressDialog dialog;

    public AsyncTaskContentUpdate(Context context, ProductDatabase product, boolean update) {
        super(product);
        this.context = context;
        this.update = update;
    }

    public void showDialogBox(String title, String message) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog != null) dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = post("ContentUpdate", field("dateUpdated", product.getDateUpdated()));

        if (update) {
            try {
                product.updateData(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null) dialog.dismiss();
        super.onPostExecute(result);
    }
}
