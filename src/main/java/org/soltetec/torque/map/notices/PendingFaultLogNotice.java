/*
 * Map marker type that gives MarkerData the orange_sad drawable plus the supplied data string and
 * GeoPointE6 location.
 */
package org.soltetec.torque.map.notices;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class PendingFaultLogNotice extends MarkerData {
    public PendingFaultLogNotice(String data, GeoPointE6 location) {
        super(R.drawable.orange_sad, data, location);
    }
}
