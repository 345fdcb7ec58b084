package com.pelrivia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.pelrivia.sdk.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Background work queued by GeofenceBroadcastReceiver on a geofence entry while the app is in the
 * background: takes the device's last location and runs the background campaign path of
 * PelriviaGeofencingManager with it.
 */
public class PelriviaWorker extends Worker {

    private static final String TAG = LogUtils.makeLogTag(PelriviaWorker.class);

    public PelriviaWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Location location = getLastLocation();
        if (location == null) {
            LogUtils.LOGD(TAG, "No location for the geofence entry");
            // failure() tells WorkManager not to retry, so this geofence entry is dropped.
            return Result.failure();
        }

        // The campaigns found end in notifications whose images Glide loads with into(), which
        // must run on the main thread, so the background path is posted there.
        Runnable startFromBackground = new Runnable() {
            @Override
            public void run() {
                PelriviaGeofencingManager geofencingManager = PelriviaGeofencingManager.getInstance();
                if (!geofencingManager.isInitialized()) {
                    // The manager may not be initialised in the process running this work. The
                    // application context is used because it outlives the worker.
                    geofencingManager.init(new WeakReference<>(getApplicationContext()));
                }
                geofencingManager.startFromBackground(location);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startFromBackground.run();
        } else {
            new Handler(Looper.getMainLooper()).post(startFromBackground);
        }
        // Success is reported once the path is posted, which can be before startFromBackground has
        // run.
        return Result.success();
    }

    /**
     * Last location of the fused provider, waited for at most 10 s; null when there is none or
     * the permission is missing. The wait is skipped on the main thread, where Tasks.await throws.
     */
    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        try {
            Task<Location> task = LocationServices.getFusedLocationProviderClient(getApplicationContext())
                    .getLastLocation();
            if (!task.isComplete() && Looper.myLooper() != Looper.getMainLooper()) {
                // The await result is ignored: completion is checked again below. A timeout throws
                // and is caught, giving null.
                Tasks.await(task, 10, TimeUnit.SECONDS);
            }
            if (task.isComplete() && task.isSuccessful()) {
                // getResult may itself be null when the provider has no last location.
                return task.getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
