/*
 * Stand-in for Google Maps' LatLngBounds (play-services-maps), written for this project: a
 * latitude/longitude rectangle given by its south-west and north-east corners (it may cross the
 * 180th meridian), with the containment and centre that the stand-in map uses for its camera.
 */
package com.google.android.gms.maps.model;

/**
 * A rectangle in latitude and longitude.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * True when the point lies inside the rectangle, edges included.
     */
    public boolean contains(LatLng point) {
        boolean latInside = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean lngInside;
        if (southwest.longitude <= northeast.longitude) {
            lngInside = southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
        } else {
            // the rectangle crosses the 180th meridian
            lngInside = southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        }
        return latInside && lngInside;
    }

    /**
     * The middle of the rectangle (plain average of the latitudes, longitude taken across the
     * 180th meridian when the rectangle crosses it).
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double span = northeast.longitude - southwest.longitude;
        if (span < 0) {
            span += 360.0;
        }
        return new LatLng(lat, southwest.longitude + span / 2.0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
