/*
 * Stand-in for Chart3DAxesPlane of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAxesPlane extends NObject {
    private NColor color;
    private boolean visible;
    private float width;

    public NColor color() {
        return color;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public boolean visible() {
        return visible;
    }

    public float width() {
        return width;
    }
}
