/*
 * Stand-in for Chart3DFunnelSeriesSettings of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DFunnelSeriesSettings extends Chart3DSeriesSettings {
    public static Chart3DFunnelSeriesSettings funnelSeriesSettings() {
        return new Chart3DFunnelSeriesSettings();
    }

    private float gapSum;
    private int resolution;
    private boolean shouldSmooth;

    public float gapSum() {
        return gapSum;
    }

    public int resolution() {
        return resolution;
    }

    public void setGapSum(float value) {
        this.gapSum = value;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public void setShouldSmooth(boolean value) {
        this.shouldSmooth = value;
    }

    public boolean shouldSmooth() {
        return shouldSmooth;
    }
}
