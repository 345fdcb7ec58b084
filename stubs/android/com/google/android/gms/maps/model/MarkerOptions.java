/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps), written for this project: the
 * position, title and draggable flag of a marker to add to the stand-in map.
 */
package com.google.android.gms.maps.model;

/**
 * Describes a marker before GoogleMap.addMarker.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDraggable() {
        return mDraggable;
    }
}
