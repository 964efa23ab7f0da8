/*
 * Stand-in for Chart3DSeriesSettings of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DSeriesSettings extends NObject {
    private boolean isRudimentEnabled;

    public boolean isRudimentEnabled() {
        return isRudimentEnabled;
    }

    public void setIsRudimentEnabled(boolean value) {
        this.isRudimentEnabled = value;
    }
}
