/*
 * Stand-in for Chart3DSurfaceSeriesSettings of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DSurfaceSeriesSettings extends Chart3DSeriesSettings {
    public static Chart3DSurfaceSeriesSettings surfaceSeriesSettings() {
        return new Chart3DSurfaceSeriesSettings();
    }

    private boolean fillGaps;
    private int maxGapRadius;

    public boolean fillGaps() {
        return fillGaps;
    }

    public int maxGapRadius() {
        return maxGapRadius;
    }

    public void setFillGaps(boolean value) {
        this.fillGaps = value;
    }

    public void setMaxGapRadius(int value) {
        this.maxGapRadius = value;
    }
}
