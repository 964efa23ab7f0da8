/*
 * Map marker type that gives MarkerData the green_flag drawable plus the supplied data string and
 * location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class TripNotice extends MarkerData {
    public TripNotice(String data, GeoPointE6 location) {
        super(R.drawable.green_flag, data, location);
    }
}
