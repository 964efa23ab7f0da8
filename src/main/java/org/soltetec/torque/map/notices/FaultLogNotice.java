/*
 * Map marker type that gives MarkerData the red_sad drawable plus the supplied data string and
 * location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class FaultLogNotice extends MarkerData {
    public FaultLogNotice(String data, GeoPointE6 location) {
        super(R.drawable.red_sad, data, location);
    }
}
