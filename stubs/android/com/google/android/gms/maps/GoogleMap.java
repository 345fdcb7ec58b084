/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps), written for this project: draws no
 * tiles; it keeps what the code puts on it (markers, polylines, camera position, camera limits,
 * my-location flag, UI settings, map-click and marker-click listeners) so that screens and tests
 * can read them back. Camera moves are applied at once (no animation); fitting bounds uses Web
 * Mercator with 256-dp tiles over the size of the map view.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map handed to OnMapReadyCallback by the stand-in map fragments.
 */
public final class GoogleMap {

    private static final float MAX_ZOOM = 21f;

    /**
     * Called with the tapped point when the map (not a marker) is tapped.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /**
     * Called when a marker is tapped; true means the tap was handled.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final Polyline.Owner mPolylineOwner = new Polyline.Owner() {
        @Override
        public void onPolylineRemoved(Polyline polyline) {
            mPolylines.remove(polyline);
        }
    };

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0f, 0f);
    private float mMinZoom = 0f;
    private LatLngBounds mTargetBounds;
    private boolean mMyLocationEnabled;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    /**
     * @param mapView the view the map is shown in; its size is used to fit bounds
     */
    public GoogleMap(View mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylineOwner);
        mPolylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(mPolylines));
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is needed here; the real map throws SecurityException without
        // one.
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mOnMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = Math.max(0f, Math.min(MAX_ZOOM, minZoom));
        setCamera(mCameraPosition.target, mCameraPosition.zoom, mCameraPosition.tilt);
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    /**
     * Keeps the camera target inside the bounds; null lifts the limit.
     */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        mTargetBounds = bounds;
        setCamera(mCameraPosition.target, mCameraPosition.zoom, mCameraPosition.tilt);
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return mTargetBounds;
    }

    private void applyCamera(CameraUpdate update) {
        if (update.mPosition != null) {
            LatLng target = update.mPosition.target != null ? update.mPosition.target : mCameraPosition.target;
            setCamera(target, update.mPosition.zoom, update.mPosition.tilt);
        } else if (update.mBounds != null) {
            fitBounds(update.mBounds, update.mPadding);
        } else {
            setCamera(update.mTarget, update.mZoom, mCameraPosition.tilt);
        }
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the view less the padding.
     */
    private void fitBounds(LatLngBounds bounds, int padding) {
        float density = mMapView != null ? mMapView.getResources().getDisplayMetrics().density : 1f;
        int widthPx = mMapView != null ? mMapView.getWidth() : 0;
        int heightPx = mMapView != null ? mMapView.getHeight() : 0;
        // The real map throws IllegalStateException for a view without a size; this stub assumes
        // one instead.
        if (widthPx <= 0 || heightPx <= 0) {
            // not laid out yet: take one 256-dp tile
            widthPx = heightPx = Math.round(256 * density);
        }
        double widthDp = Math.max(1.0, (widthPx - 2.0 * padding) / density);
        double heightDp = Math.max(1.0, (heightPx - 2.0 * padding) / density);

        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double northY = mercatorY(bounds.northeast.latitude);
        double southY = mercatorY(bounds.southwest.latitude);
        double lngFraction = lngSpan / 360.0;
        double latFraction = (northY - southY) / (2 * Math.PI);

        double zoom = MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(widthDp / 256.0 / lngFraction));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(heightDp / 256.0 / latFraction));
        }

        double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((northY + southY) / 2)) - Math.PI / 2);
        LatLng center = new LatLng(centerLat, bounds.southwest.longitude + lngSpan / 2);
        setCamera(center, (float) zoom, 0f);
    }

    private void setCamera(LatLng target, float zoom, float tilt) {
        if (mTargetBounds != null && !mTargetBounds.contains(target)) {
            double lat = Math.max(mTargetBounds.southwest.latitude,
                    Math.min(mTargetBounds.northeast.latitude, target.latitude));
            double lng = target.longitude;
            if (!mTargetBounds.contains(new LatLng(mTargetBounds.southwest.latitude, lng))) {
                // take the nearer of the two edges
                double toWest = angularDistance(lng, mTargetBounds.southwest.longitude);
                double toEast = angularDistance(lng, mTargetBounds.northeast.longitude);
                lng = toWest <= toEast ? mTargetBounds.southwest.longitude : mTargetBounds.northeast.longitude;
            }
            target = new LatLng(lat, lng);
        }
        float boundedZoom = Math.max(mMinZoom, Math.min(MAX_ZOOM, zoom));
        mCameraPosition = new CameraPosition(target, boundedZoom, tilt);
    }

    private static double angularDistance(double lng1, double lng2) {
        double d = Math.abs(lng1 - lng2) % 360.0;
        return d > 180.0 ? 360.0 - d : d;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
