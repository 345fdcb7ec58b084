/*
 * Turns geofence entry events into background work. It accepts only intents whose
 * prxsc_receiver_provider extra is 1 and logs geofencing errors. On an enter transition while the
 * app is not in the foreground, it enqueues a one-time PelriviaWorker run under a fixed unique
 * work name. Exit and dwell transitions, and entries while the app is in the foreground, do
 * nothing.
 */
package com.pelrivia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra reads as -1 and, like any value other than 1, is ignored.
        int originReceiver = intent.getIntExtra("prxsc_receiver_provider", -1);
        if (originReceiver == 1) {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            // A null event or an event with an error is only logged, with its error code when one
            // exists.
            if (geofencingEvent == null || geofencingEvent.hasError()) {
                Log.e("WTF", "Geofencing error code :"
                        + (geofencingEvent == null ? "none" : geofencingEvent.getErrorCode()));
            } else {

                int geofenceTransition = geofencingEvent.getGeofenceTransition();

                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

                    if (!PelriviaSystem.getInstance().isAppInForeground()) {
                        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                                .Builder(PelriviaWorker.class)
                                .build();
                        // REPLACE cancels any unfinished work under the same name, so repeated
                        // entries leave a single queued run.
                        WorkManager
                                .getInstance(context)
                                .enqueueUniqueWork("prxsc_geofence_worker", ExistingWorkPolicy.REPLACE, workRequest);

                    }

                }
            }
        }
    }
}
