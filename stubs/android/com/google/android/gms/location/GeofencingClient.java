/*
 * Stand-in for Google Play services' GeofencingClient (play-services-location), written for this
 * project: keeps the added geofences of the app and, while there are any, listens to every
 * LocationManager provider but the passive one; when a fix falls inside a geofence it was not in
 * before (or, with the ENTER initial trigger, inside a new one), it fires the geofence's
 * PendingIntent with a fill-in intent that GeofencingEvent.fromIntent reads. Adding needs
 * ACCESS_FINE_LOCATION, as the real API does.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds and removes geofences.
 */
public class GeofencingClient {

    /** The application the geofences belong to; another one (a new test) starts afresh. */
    private static Context sAppContext;
    /**
     * Geofences are kept, by request id, only in static memory of this process, whereas the real
     * service keeps them in Google Play services.
     */
    private static final Map<String, Fence> sFences = new LinkedHashMap<>();
    private static LocationManager sLocationManager;
    private static LocationListener sListener;

    private final Context mContext;

    GeofencingClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Adds the geofences (a geofence with an id already kept replaces it) for the PendingIntent.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("Geofencing needs ACCESS_FINE_LOCATION"));
        }
        synchronized (GeofencingClient.class) {
            useContext(mContext);
            long now = SystemClock.elapsedRealtime();
            for (Geofence geofence : request.getGeofences()) {
                sFences.put(geofence.getRequestId(),
                        new Fence(geofence, pendingIntent, request.getInitialTrigger(), now));
            }
            startWatching();
            Location lastLocation = lastKnownLocation();
            if (lastLocation != null) {
                onLocation(lastLocation);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Removes the geofences with these ids; unknown ids are ignored.
     */
    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        synchronized (GeofencingClient.class) {
            useContext(mContext);
            for (String id : geofenceRequestIds) {
                sFences.remove(id);
            }
            if (sFences.isEmpty()) {
                stopWatching();
            }
        }
        return Tasks.forResult(null);
    }

    private static void useContext(Context appContext) {
        if (sAppContext != appContext) {
            stopWatching();
            sFences.clear();
            sAppContext = appContext;
        }
    }

    @SuppressLint("MissingPermission")
    private static void startWatching() {
        if (sListener != null) {
            return;
        }
        sLocationManager = (LocationManager) sAppContext.getSystemService(Context.LOCATION_SERVICE);
        sListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (GeofencingClient.class) {
                    onLocation(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : sLocationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                sLocationManager.requestLocationUpdates(provider, 0L, 0f, sListener, Looper.getMainLooper());
            }
        }
    }

    private static void stopWatching() {
        if (sListener != null) {
            sLocationManager.removeUpdates(sListener);
            sListener = null;
            sLocationManager = null;
        }
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnownLocation() {
        Location best = null;
        for (String provider : sLocationManager.getAllProviders()) {
            Location location = sLocationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Updates each geofence's inside/outside state and fires, once per PendingIntent, the entries.
     */
    private static void onLocation(Location location) {
        long now = SystemClock.elapsedRealtime();
        Map<PendingIntent, ArrayList<String>> entries = new LinkedHashMap<>();
        Iterator<Fence> iterator = sFences.values().iterator();
        while (iterator.hasNext()) {
            Fence fence = iterator.next();
            Geofence geofence = fence.mGeofence;
            if (geofence.getExpirationDuration() != Geofence.NEVER_EXPIRE
                    && now - fence.mAddedAt > geofence.getExpirationDuration()) {
                iterator.remove();
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.getLatitude(), geofence.getLongitude(), distance);
            boolean inside = distance[0] <= geofence.getRadius();
            boolean entered;
            if (fence.mInside == null) {
                // Only the ENTER initial trigger is honoured; the real API can also report an
                // initial exit or dwell, which this stub never does.
                entered = inside && (fence.mInitialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
            } else {
                entered = inside && !fence.mInside;
            }
            fence.mInside = inside;
            // Only entries are ever reported: exit and dwell transition types set on a geofence
            // fire nothing here, unlike the real service.
            if (entered && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                ArrayList<String> ids = entries.get(fence.mPendingIntent);
                if (ids == null) {
                    ids = new ArrayList<>();
                    entries.put(fence.mPendingIntent, ids);
                }
                ids.add(geofence.getRequestId());
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : entries.entrySet()) {
            Intent fillIn = new Intent();
            // These extras use names private to this stub, so only the stub GeofencingEvent can
            // read them back.
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entry.getValue());
            try {
                entry.getKey().send(sAppContext, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // a cancelled PendingIntent drops its geofences, as the real service does
                Iterator<Fence> cancelled = sFences.values().iterator();
                while (cancelled.hasNext()) {
                    if (cancelled.next().mPendingIntent.equals(entry.getKey())) {
                        cancelled.remove();
                    }
                }
            }
        }
        if (sFences.isEmpty()) {
            stopWatching();
        }
    }

    private static final class Fence {
        final Geofence mGeofence;
        final PendingIntent mPendingIntent;
        final int mInitialTrigger;
        final long mAddedAt;
        /** null until a fix has been compared with the region. */
        Boolean mInside;

        Fence(Geofence geofence, PendingIntent pendingIntent, int initialTrigger, long addedAt) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mInitialTrigger = initialTrigger;
            mAddedAt = addedAt;
        }
    }
}
