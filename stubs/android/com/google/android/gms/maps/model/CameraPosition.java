/*
 * Stand-in for Google Maps' CameraPosition (play-services-maps), written for this project: the
 * target, zoom and tilt of the stand-in map's camera, built with CameraPosition.Builder.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: target point, zoom level and tilt in degrees.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;

    /**
     * Unchecked here, unlike Google Maps, which rejects a null target or a tilt outside 0 to 90.
     */
    public CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + "}";
    }

    /**
     * Builds a CameraPosition; zoom and tilt start at 0.
     */
    public static final class Builder {
        private LatLng mTarget;
        private float mZoom;
        private float mTilt;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            mTilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, mTilt);
        }
    }
}
