/*
 * Stand-in for Chart3DRibbonSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DRibbonSeries extends Chart3DSolidSeries {
    private NColor noDataColor;

    public NColor noDataColor() {
        return noDataColor;
    }

    public static Chart3DRibbonSeries ribbonSeries() {
        return new Chart3DRibbonSeries();
    }

    private Chart3DMarker marker;

    public void setMarker(Chart3DMarker value) {
        this.marker = value;
    }

    public void setNoDataColor(NColor value) {
        this.noDataColor = value;
    }

    public Chart3DMarker marker() {
        return marker;
    }
}
