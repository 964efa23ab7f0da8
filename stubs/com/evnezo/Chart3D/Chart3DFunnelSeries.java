/*
 * Stand-in for Chart3DFunnelSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DFunnelSeries extends Chart3DSolidSeries {
    public static Chart3DFunnelSeries funnelSeries() {
        return new Chart3DFunnelSeries();
    }

    private float bottomRadius;
    private float topRadius;

    public float bottomRadius() {
        return bottomRadius;
    }

    public void setBottomRadius(float value) {
        this.bottomRadius = value;
    }

    public void setTopRadius(float value) {
        this.topRadius = value;
    }

    public float topRadius() {
        return topRadius;
    }
}
