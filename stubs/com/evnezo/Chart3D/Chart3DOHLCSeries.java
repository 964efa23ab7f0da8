/*
 * Stand-in for Chart3DOHLCSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DOHLCSeries extends Chart3DSolidSeries {
    public static Chart3DOHLCSeries OHLCSeries() {
        return new Chart3DOHLCSeries();
    }

    private NColor negativeColor;
    private NColor positiveColor;

    public void setNegativeColor(NColor value) {
        this.negativeColor = value;
    }

    public void setPositiveColor(NColor value) {
        this.positiveColor = value;
    }

    public NColor negativeColor() {
        return negativeColor;
    }

    public NColor positiveColor() {
        return positiveColor;
    }
}
