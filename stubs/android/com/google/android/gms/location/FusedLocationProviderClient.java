/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location),
 * written for this project: "fused" location over Android's LocationManager. Updates are asked
 * from every provider but the passive one (no faster than the fastest interval, only past the
 * smallest displacement) and each fix is handed to the callback as a LocationResult; the last
 * location is the newest last-known fix among the providers. Results are play-services Tasks
 * (the real play-services-tasks library). Needs the location permission, as the real API does.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Last location and location updates.
 */
public class FusedLocationProviderClient {

    /**
     * Listeners registered for each callback, shared by all clients of the process as the real
     * service is, so that any client can remove the updates another one asked for.
     */
    private static final Map<LocationCallback, Registration> sRegistrations =
            Collections.synchronizedMap(new HashMap<LocationCallback, Registration>());

    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The newest last-known fix of the providers, or a null result when none is known.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    /**
     * Starts updates to the callback on the looper (the main one when null); a callback already
     * registered has its previous request replaced.
     */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeRegistration(callback);

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        Looper deliveryLooper = looper != null ? looper : Looper.getMainLooper();
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Only the fastest interval and smallest displacement reach LocationManager; the
                // priority and interval, which steer the real client, are ignored.
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), listener, deliveryLooper);
            }
        }
        sRegistrations.put(callback, new Registration(locationManager, listener));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeRegistration(callback);
        return Tasks.forResult(null);
    }

    private static void removeRegistration(LocationCallback callback) {
        Registration registration = sRegistrations.remove(callback);
        if (registration != null) {
            registration.mLocationManager.removeUpdates(registration.mListener);
        }
    }

    private static final class Registration {
        final LocationManager mLocationManager;
        final LocationListener mListener;

        Registration(LocationManager locationManager, LocationListener listener) {
            mLocationManager = locationManager;
            mListener = listener;
        }
    }
}
