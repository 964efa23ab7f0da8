/*
 * Stand-in for Chart3DAxisPositionCoord of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAxisPositionCoord extends NObject {
    private boolean hostsOnSAxis;
    private double value;
    private int valueType;

    public boolean hostsOnSAxis() {
        return hostsOnSAxis;
    }

    public void setHostsOnSAxis(boolean value) {
        this.hostsOnSAxis = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setValueType(int value) {
        this.valueType = value;
    }

    public double value() {
        return value;
    }

    public int valueType() {
        return valueType;
    }
}
