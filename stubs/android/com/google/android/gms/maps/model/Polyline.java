/*
 * Stand-in for Google Maps' Polyline (play-services-maps), written for this project: a line kept
 * by the stand-in GoogleMap; remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map; made by GoogleMap.addPolyline.
 */
public final class Polyline {

    /**
     * Called by remove() so the owning map forgets the line.
     */
    public interface Owner {
        void onPolylineRemoved(Polyline polyline);
    }

    private final Owner mOwner;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    public Polyline(PolylineOptions options, Owner owner) {
        mOwner = owner;
        mPoints = new ArrayList<>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
    }

    public void remove() {
        mOwner.onPolylineRemoved(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}
