package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPoint2;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class AggressiveDrivingNotice extends MarkerData {
    /**
     * Shown on the map with the red car icon; data and location pass through unchanged.
     */
    public AggressiveDrivingNotice(String data, GeoPoint2 location) {
        super(R.drawable.red_car, data, location);
    }
}
