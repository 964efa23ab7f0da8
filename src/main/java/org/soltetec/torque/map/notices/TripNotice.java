package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPoint2;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class TripNotice extends MarkerData {
    /**
     * Shown on the map with the green flag icon; data and location pass through unchanged.
     */
    public TripNotice(String data, GeoPoint2 location) {
        super(R.drawable.green_flag, data, location);
    }
}
