/*
 * MarkerData subclass whose protected constructor passes drawable id 0, null data and null
 * location.
 */
package org.soltetec.torque.map.notices;

import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class CameraNotice extends MarkerData {

    protected CameraNotice() {
        super(0, null, null);
    }
}
