/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps), written for this project: one
 * camera move (to a position, to a point and zoom, or to fit bounds), made by
 * CameraUpdateFactory and applied by the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move; exactly one of its three forms is set.
 */
public final class CameraUpdate {

    final CameraPosition mPosition;
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mPosition = position;
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }
}
