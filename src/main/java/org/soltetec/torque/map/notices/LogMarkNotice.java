/*
 * Map marker type that gives MarkerData the red_flag drawable plus the supplied data string and
 * location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class LogMarkNotice extends MarkerData {
    public LogMarkNotice(String data, GeoPointE6 location) {
        super(R.drawable.red_flag, data, location);
    }
}
