/*
 * Stand-in for the InteractiveInfoWindow library's InfoWindow (com.appolica), written for this
 * project: pairs a map marker with the fragment to show as its clickable info window.
 */
package com.appolica.interactiveinfowindow;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

/**
 * An info window: its marker, the marker's offsets and the window's content fragment.
 */
public class InfoWindow {

    private final Marker mMarker;
    private final MarkerSpecification mMarkerSpec;
    private final Fragment mWindowFragment;

    public InfoWindow(Marker marker, MarkerSpecification markerSpec, Fragment windowFragment) {
        mMarker = marker;
        mMarkerSpec = markerSpec;
        mWindowFragment = windowFragment;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public MarkerSpecification getMarkerSpec() {
        return mMarkerSpec;
    }

    public Fragment getWindowFragment() {
        return mWindowFragment;
    }

    /**
     * Where the window sits relative to its marker, in pixels.
     */
    public static class MarkerSpecification {
        private final int mOffsetX;
        private final int mOffsetY;

        public MarkerSpecification(int offsetX, int offsetY) {
            mOffsetX = offsetX;
            mOffsetY = offsetY;
        }

        public int getOffsetX() {
            return mOffsetX;
        }

        public int getOffsetY() {
            return mOffsetY;
        }
    }
}
