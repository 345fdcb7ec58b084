/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), written for this
 * project: there is no push server here, so getToken() answers a registration token made once
 * per install (a random UUID) and kept in this app's SharedPreferences. The application context
 * is the process's current Application, as the real library gets it at start-up.
 */
package com.google.firebase.messaging;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Push registration.
 */
public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging_stub";
    private static final String KEY_TOKEN = "token";

    private static FirebaseMessaging sInstance;

    private final Context mContext;

    private FirebaseMessaging(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application application = currentApplication();
        if (application == null) {
            throw new IllegalStateException("No Application in this process yet");
        }
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new FirebaseMessaging(application);
        }
        return sInstance;
    }

    /**
     * This install's token, made on first use.
     */
    public Task<String> getToken() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            // No onNewToken call follows, unlike Firebase, which reports a new token to the
            // service.
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
