// Stand-in for Google Play services maps' BitmapDescriptor (com.google.android.gms.maps.model),
// which no registry here serves: names the image a marker is drawn with.
package com.google.android.gms.maps.model;

/**
 * A marker image, given as a drawable resource id.
 */
public final class BitmapDescriptor {
    public final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
