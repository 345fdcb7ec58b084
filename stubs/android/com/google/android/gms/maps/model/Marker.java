/*
 * Stand-in for Google Maps' Marker (play-services-maps), written for this project: a marker kept
 * by the stand-in GoogleMap, with its position, title, icon and the caller's tag.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map; made by GoogleMap.addMarker.
 */
public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final boolean mDraggable;
    private BitmapDescriptor mIcon = BitmapDescriptorFactory.defaultMarker();
    private Object mTag;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mDraggable = options.isDraggable();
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

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon == null ? BitmapDescriptorFactory.defaultMarker() : icon;
    }

    /**
     * The icon last set, the default pin at first.
     */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
