/*
 * Stand-in for Chart3DCandlestickSeries of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DCandlestickSeries extends Chart3DOHLCSeries {
    public static Chart3DCandlestickSeries candlestickSeries() {
        return new Chart3DCandlestickSeries();
    }

    private NColor negativeBorderColor;
    private NColor positiveBorderColor;

    public void setNegativeBorderColor(NColor value) {
        this.negativeBorderColor = value;
    }

    public void setPositiveBorderColor(NColor value) {
        this.positiveBorderColor = value;
    }

    public NColor negativeBorderColor() {
        return negativeBorderColor;
    }

    public NColor positiveBorderColor() {
        return positiveBorderColor;
    }
}
