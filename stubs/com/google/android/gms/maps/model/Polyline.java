// Stand-in for Google Play services maps' Polyline (com.google.android.gms.maps.model), which no
// registry here serves: a line on the map, keeping its own copy of the points it was given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line added to a GoogleMap. remove() takes it off the map.
 */
public final class Polyline {
    public final List<LatLng> points = new ArrayList<>();
    public final PolylineOptions options;
    public final List<Polyline> owner;
    public boolean removed;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
        this.points.addAll(options.getPoints());
    }

    /**
     * Replaces the line's points with a copy of the given ones.
     */
    public void setPoints(List<LatLng> newPoints) {
        points.clear();
        points.addAll(newPoints);
    }

    public void remove() {
        removed = true;
        owner.remove(this);
    }
}
