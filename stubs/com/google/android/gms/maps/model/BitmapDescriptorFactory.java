// Stand-in for Google Play services maps' BitmapDescriptorFactory
// (com.google.android.gms.maps.model), which no registry here serves.
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
