package com.pelrivia.vitrybouge.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrivia.vitrybouge.home.HomeActivity;

/**
 * Receives push messages; only messages that carry a data payload reach HomeActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.wtf("notif", "RemoteMessage from: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.wtf("notif", "Message data payload: " + remoteMessage.getData());

            handleNow();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.wtf("notif", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Messages arrive on a worker thread; the bell is a view, so its change is posted to the main
     * thread.
     */
    private void handleNow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HomeActivity.notifReceived();
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        Log.wtf("wtf", "123 token post\u00e9 une fois");
    }


}
