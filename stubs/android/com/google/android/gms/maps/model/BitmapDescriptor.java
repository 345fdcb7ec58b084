/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps), written for this project: the
 * image of a marker, either a given Bitmap or the default pin (no bitmap).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image; made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The marker bitmap, or null for the default pin.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Google Maps' BitmapDescriptor has no such accessor.
     */
    public boolean isDefaultMarker() {
        return mBitmap == null;
    }
}
