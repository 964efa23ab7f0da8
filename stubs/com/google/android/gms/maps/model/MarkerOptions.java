// Stand-in for Google Play services maps' MarkerOptions (com.google.android.gms.maps.model), which
// no registry here serves: the position, title and icon of a marker added to the map.
package com.google.android.gms.maps.model;

/**
 * What a marker shows; GoogleMap.addMarker keeps it in the map's marker list.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
