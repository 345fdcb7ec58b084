/*
 * Stand-in for Google Play services' LocationServices (play-services-location), written for this
 * project: hands out the stand-in fused location and geofencing clients, which work over
 * Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point of the location API.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
