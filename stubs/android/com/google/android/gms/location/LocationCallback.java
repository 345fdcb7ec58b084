/*
 * Stand-in for Google Play services' LocationCallback (play-services-location), written for this
 * project: receives the fixes of FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

/**
 * Override onLocationResult to receive location updates.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
