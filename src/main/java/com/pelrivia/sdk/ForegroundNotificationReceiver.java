/*
 * Starts PelriviaBeaconService as a foreground service on every broadcast it receives, passing an
 * integer extra named action with the value 30.
 */
package com.pelrivia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForegroundNotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent foregroundIntent = new Intent(context, PelriviaBeaconService.class);
        foregroundIntent.putExtra("action", 30);
        context.startForegroundService(foregroundIntent);
    }
}
