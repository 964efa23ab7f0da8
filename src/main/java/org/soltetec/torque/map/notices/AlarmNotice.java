package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPoint2;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class AlarmNotice extends MarkerData {
    /**
     * Shown on the map with the red alarm icon; data and location pass through unchanged.
     */
    public AlarmNotice(String data, GeoPoint2 location) {
        super(R.drawable.red_alarm, data, location);
    }
}
