package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPoint2;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class OperatingTemperatureNotice extends MarkerData {
    /**
     * Shown on the map with the green temperature icon; data and location pass through unchanged.
     */
    public OperatingTemperatureNotice(String data, GeoPoint2 location) {
        super(R.drawable.green_temperature, data, location);
    }
}
