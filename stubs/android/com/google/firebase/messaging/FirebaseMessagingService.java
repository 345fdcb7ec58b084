/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), written
 * for this project: a plain Service base whose onMessageReceived/onNewToken the app overrides;
 * nothing delivers pushes here, a test hands a RemoteMessage to onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push receiver service.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase's service returns a binder.
        return null;
    }
}
