/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps), written for this
 * project: makes the marker images the code asks for (the default pin, or a given Bitmap).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Factory of marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
