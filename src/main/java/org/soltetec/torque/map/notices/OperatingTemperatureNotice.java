/*
 * Map marker type that gives MarkerData the green_temperature drawable plus the supplied data
 * string and GeoPointE6 location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class OperatingTemperatureNotice extends MarkerData {
    public OperatingTemperatureNotice(String data, GeoPointE6 location) {
        super(R.drawable.green_temperature, data, location);
    }
}
