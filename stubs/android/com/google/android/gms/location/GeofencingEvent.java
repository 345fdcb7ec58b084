/*
 * Stand-in for Google Play services' GeofencingEvent (play-services-location), written for this
 * project: reads back the transition that the stand-in GeofencingClient put into the intent it
 * fired (this stand-in never reports errors).
 */
package com.google.android.gms.location;

import android.content.Intent;

/**
 * The geofence transition carried by a fired geofence PendingIntent.
 */
public final class GeofencingEvent {

    /** Transition type (int) put by GeofencingClient into the fired intent. */
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stub.TRANSITION";
    /** Request ids (ArrayList of String) of the geofences that fired. */
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stub.REQUEST_IDS";

    private final int mTransition;

    private GeofencingEvent(int transition) {
        mTransition = transition;
    }

    /**
     * The event carried by the intent, or null when the intent carries none.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    /**
     * Always false here, unlike the real event, which reports service errors.
     */
    public boolean hasError() {
        return false;
    }

    /**
     * -1: no error.
     */
    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }
}
