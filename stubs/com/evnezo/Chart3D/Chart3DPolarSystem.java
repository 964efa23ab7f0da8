/*
 * Stand-in for Chart3DPolarSystem of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DPolarSystem extends NObject {
    private final Chart3DValueAxis azimuthAxis = new Chart3DValueAxis(6);
    private final Chart3DAxisGrid grid = new Chart3DAxisGrid();
    private final Chart3DValueAxis radiusAxis = new Chart3DValueAxis(7);
    private NColor borderColor;
    private float borderThickness;
    private boolean borderVisible;
    private NGLMargin margin;
    private boolean visible;

    public Chart3DValueAxis azimuthAxis() {
        return azimuthAxis;
    }

    public float borderThickness() {
        return borderThickness;
    }

    public boolean borderVisible() {
        return borderVisible;
    }

    public Chart3DAxisGrid grid() {
        return grid;
    }

    public NGLMargin margin() {
        return margin;
    }

    public Chart3DValueAxis radiusAxis() {
        return radiusAxis;
    }

    public void setBorderColor(NColor value) {
        this.borderColor = value;
    }

    public void setBorderThickness(float value) {
        this.borderThickness = value;
    }

    public void setBorderVisible(boolean value) {
        this.borderVisible = value;
    }

    public void setMargin(NGLMargin value) {
        this.margin = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean visible() {
        return visible;
    }

    public NColor borderColor() {
        return borderColor;
    }
}
