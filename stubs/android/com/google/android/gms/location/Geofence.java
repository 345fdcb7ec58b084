/*
 * Stand-in for Google Play services' Geofence (play-services-location), written for this project:
 * a circular region with an id, its transition types and its lifetime, built with
 * Geofence.Builder and watched by the stand-in GeofencingClient.
 */
package com.google.android.gms.location;

/**
 * A circular region to watch.
 */
public final class Geofence {

    /**
     * Only the enter transition is defined in this stub; the real Geofence also defines exit and
     * dwell transitions, which this stub cannot express.
     */
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final long NEVER_EXPIRE = -1L;

    private final String mRequestId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionTypes;

    private Geofence(Builder builder) {
        mRequestId = builder.mRequestId;
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mRadius = builder.mRadius;
        mExpirationDuration = builder.mExpirationDuration;
        mTransitionTypes = builder.mTransitionTypes;
    }

    public String getRequestId() {
        return mRequestId;
    }

    double getLatitude() {
        return mLatitude;
    }

    double getLongitude() {
        return mLongitude;
    }

    float getRadius() {
        return mRadius;
    }

    long getExpirationDuration() {
        return mExpirationDuration;
    }

    int getTransitionTypes() {
        return mTransitionTypes;
    }

    /**
     * Builds a Geofence; id, region, expiration and transition types are required.
     */
    public static final class Builder {
        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius = -1f;
        private Long mExpirationDuration;
        private int mTransitionTypes;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis < 0 ? NEVER_EXPIRE : durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (mRequestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (mRadius <= 0) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (mExpirationDuration == null) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            if (mTransitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            return new Geofence(this);
        }
    }
}
