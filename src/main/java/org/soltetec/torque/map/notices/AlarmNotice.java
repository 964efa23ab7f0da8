/*
 * Map marker type that gives MarkerData the red_alarm drawable plus the supplied data string and
 * location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class AlarmNotice extends MarkerData {
    public AlarmNotice(String data, GeoPointE6 location) {
        super(R.drawable.red_alarm, data, location);
    }
}
