// Stand-in for Google Play services maps' LatLng (com.google.android.gms.maps.model), which no
// registry here serves: a plain latitude/longitude pair.
package com.google.android.gms.maps.model;

/**
 * A point on the map, in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
