/*
 * Stand-in for Chart3DBandSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DBandSeries extends Chart3DOHLCSeries {
    public static Chart3DBandSeries bandSeries() {
        return new Chart3DBandSeries();
    }

    private NColor highBorderColor;
    private NColor lowBorderColor;

    public void setHighBorderColor(NColor value) {
        this.highBorderColor = value;
    }

    public void setLowBorderColor(NColor value) {
        this.lowBorderColor = value;
    }

    public NColor highBorderColor() {
        return highBorderColor;
    }

    public NColor lowBorderColor() {
        return lowBorderColor;
    }
}
