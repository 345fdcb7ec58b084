/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), written for this project:
 * the callback the stand-in map fragments call on the main thread with their GoogleMap.
 */
package com.google.android.gms.maps;

/**
 * Receives the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
