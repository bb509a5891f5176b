/*
 * Relays the local broadcast sent when a product download ends to a single listener callback,
 * which the activity uses to refresh that product's card.
 */
package com.telradex.testbank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";

    private OnFinishedTask task;

    public interface OnFinishedTask {
        void onFinished();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra defaults to true, so a matching broadcast without it still fires the callback.
        if (intent.getBooleanExtra(DownloadIntentService.EXTRA_BROADCAST, true)) {
            if (task != null) task.onFinished();
        }
    }

    public void setOnFinishListener(OnFinishedTask task) {
        this.task = task;
    }
}
