/*
 * Stand-in for Chart3DAxisGridLines of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAxisGridLines extends NObject {
    private NColor color;
    private Chart3DLineDash lineDash;
    private float thickness;
    private boolean visible;

    public NColor color() {
        return color;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setLineDash(Chart3DLineDash value) {
        this.lineDash = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public float thickness() {
        return thickness;
    }

    public boolean visible() {
        return visible;
    }

    public Chart3DLineDash lineDash() {
        return lineDash;
    }
}
