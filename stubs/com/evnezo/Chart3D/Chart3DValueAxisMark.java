/*
 * Stand-in for Chart3DValueAxisMark of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWLabel;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DValueAxisMark extends NWLabel {
    private double value;
    private final Chart3DAxisTick tick = new Chart3DAxisTick();
    private boolean visible;

    public void setValue(double value) {
        this.value = value;
    }

    public Chart3DAxisTick tick() {
        return tick;
    }

    public double value() {
        return value;
    }

    public boolean visible() {
        return visible;
    }
}
