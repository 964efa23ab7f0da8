/*
 * Stand-in for Chart3DAreaSeries of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAreaSeries extends Chart3DSolidSeries {
    public static Chart3DAreaSeries areaSeries() {
        return new Chart3DAreaSeries();
    }

    private Chart3DMarker marker;
    private boolean uniformGradient;

    public void setMarker(Chart3DMarker value) {
        this.marker = value;
    }

    public void setUniformGradient(boolean value) {
        this.uniformGradient = value;
    }

    public boolean uniformGradient() {
        return uniformGradient;
    }

    public Chart3DMarker marker() {
        return marker;
    }
}
