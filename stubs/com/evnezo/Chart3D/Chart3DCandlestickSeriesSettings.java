/*
 * Stand-in for Chart3DCandlestickSeriesSettings of the absent native chart library (libnchart3d):
 * the native object that the NChart wrapper of the same name wraps. It keeps what the Java side
 * hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DCandlestickSeriesSettings extends Chart3DSeriesSettings {
    private int cylindersResolution;
    private boolean showHorizontalMark;

    public static Chart3DCandlestickSeriesSettings candlestickSeriesSettings() {
        return new Chart3DCandlestickSeriesSettings();
    }

    public int cylindersResolution() {
        return cylindersResolution;
    }

    public void setCylindersResolution(int value) {
        this.cylindersResolution = value;
    }

    public void setShowHorizontalMark(boolean value) {
        this.showHorizontalMark = value;
    }

    public boolean showHorizontalMark() {
        return showHorizontalMark;
    }
}
