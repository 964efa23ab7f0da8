// Stand-in for Google Play services maps' OnMapReadyCallback (com.google.android.gms.maps), which
// no registry here serves.
package com.google.android.gms.maps;

/**
 * Told when the map of a SupportMapFragment can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
