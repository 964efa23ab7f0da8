/*
 * Stand-in for Chart3DRadarSeriesSettings of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DRadarSeriesSettings extends Chart3DSeriesSettings {
    public static Chart3DRadarSeriesSettings radarSeriesSettings() {
        return new Chart3DRadarSeriesSettings();
    }

    private boolean shouldSmoothAxesGrid;

    public void setShouldSmoothAxesGrid(boolean value) {
        this.shouldSmoothAxesGrid = value;
    }

    public boolean shouldSmoothAxesGrid() {
        return shouldSmoothAxesGrid;
    }
}
