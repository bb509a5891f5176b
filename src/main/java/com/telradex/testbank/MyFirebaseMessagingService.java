/*
 * Logs creation, received messages and deleted-message notices from Firebase Cloud Messaging, then
 * hands each call to the base FirebaseMessagingService without further handling.
 */
package com.telradex.testbank;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "onMessageReceived: ");
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages: ");
        super.onDeletedMessages();
    }
}
