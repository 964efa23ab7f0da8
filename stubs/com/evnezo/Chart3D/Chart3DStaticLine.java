/*
 * Stand-in for Chart3DStaticLine of the absent native chart library (libnchart3d): the native object that the NChart wrapper of the same name wraps.
 * It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DStaticLine extends NObject {
    private NColor color;
    private float position;
    private float thickness;

    public NColor color() {
        return color;
    }

    public NRect nearestPointIndicesDroid(Chart3DSeries a0) {
        // TODO
    }

    public float position() {
        return position;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setPosition(float value) {
        this.position = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public static Chart3DStaticLine staticLine() {
        return new Chart3DStaticLine();
    }

    public float thickness() {
        return thickness;
    }

    public Chart3DPointState underlyingPointState(Chart3DSeries a0, boolean a1) {
        // TODO
    }
}
