/*
 * Stand-in for Chart3DRange of the absent native chart library (libnchart3d): the native object that the NChart wrapper of the same name wraps.
 * It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NWidgets.NWBrush;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DRange extends NObject {
    private NArray getSXRangeDroid;
    private NArray getXRangeDroid;
    private NWBrush brush;
    private double sXRangeMinimalLength;
    private double xRangeMinimalLength;
    private double sxRangeMinimalLength;

    public NArray getSXRangeDroid() {
        return getSXRangeDroid;
    }

    public NArray getXRangeDroid() {
        return getXRangeDroid;
    }

    public void setBrush(NWBrush value) {
        this.brush = value;
    }

    public void setSXRangeMinimalLength(double value) {
        this.sXRangeMinimalLength = value;
    }

    public void setXRange(double a0, double a1) {
        // TODO
    }

    public void setXRange(long a0, long a1) {
        // TODO
    }

    public void setXRangeMinimalLength(double value) {
        this.xRangeMinimalLength = value;
    }

    public double sxRangeMinimalLength() {
        return sxRangeMinimalLength;
    }

    public double xRangeMinimalLength() {
        return xRangeMinimalLength;
    }
}
