/*
 * Stand-in for Chart3DLineSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DLineSeries extends Chart3DSolidSeries {
    public static Chart3DLineSeries lineSeries() {
        return new Chart3DLineSeries();
    }

    private Chart3DLineDash lineDash;
    private float lineThickness;
    private Chart3DMarker marker;
    private NColor noDataColor;

    public float lineThickness() {
        return lineThickness;
    }

    public NColor noDataColor() {
        return noDataColor;
    }

    public void setLineDash(Chart3DLineDash value) {
        this.lineDash = value;
    }

    public void setLineThickness(float value) {
        this.lineThickness = value;
    }

    public void setMarker(Chart3DMarker value) {
        this.marker = value;
    }

    public void setNoDataColor(NColor value) {
        this.noDataColor = value;
    }

    public Chart3DLineDash lineDash() {
        return lineDash;
    }

    public Chart3DMarker marker() {
        return marker;
    }
}
