// Stand-in for the Google Maps utility library's Point (com.google.maps.android.geometry), which no
// registry here serves: a projected point.
package com.google.maps.android.geometry;

/**
 * A point in projected (world) coordinates.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
