/*
 * Stand-in for Chart3DAxisTick of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAxisTick extends NObject {
    private NColor color;
    private float length;
    private float thickness;
    private int type;
    private boolean visible;

    public NColor color() {
        return color;
    }

    public float length() {
        return length;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setLength(float value) {
        this.length = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public void setType(int value) {
        this.type = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public float thickness() {
        return thickness;
    }

    public int type() {
        return type;
    }

    public boolean visible() {
        return visible;
    }
}
