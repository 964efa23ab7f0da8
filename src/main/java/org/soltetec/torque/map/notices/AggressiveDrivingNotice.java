/*
 * Map marker type that gives MarkerData the red_car drawable along with the caller's data string
 * and GeoPointE6 location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class AggressiveDrivingNotice extends MarkerData {
    public AggressiveDrivingNotice(String data, GeoPointE6 location) {
        super(R.drawable.red_car, data, location);
    }
}
