/*
 * Stand-in for Chart3DSolidSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWBrush;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DSolidSeries extends Chart3DSeries {

    private NWBrush borderBrush;
    private float borderThickness;
    private NWBrush brush;

    public float borderThickness() {
        return borderThickness;
    }

    public void setBorderBrush(NWBrush value) {
        this.borderBrush = value;
    }

    public void setBorderThickness(float value) {
        this.borderThickness = value;
    }

    public void setBrush(NWBrush value) {
        this.brush = value;
    }

    public NWBrush borderBrush() {
        return borderBrush;
    }

    public NWBrush brush() {
        return brush;
    }
}
