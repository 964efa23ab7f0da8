/*
 * Stand-in for Chart3DDataSmoother of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DDataSmoother extends NObject {
    private int resolution;
    private int stepDimension;
    private int valueDimension;

    public int resolution() {
        return resolution;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public void setStepDimension(int value) {
        this.stepDimension = value;
    }

    public void setValueDimension(int value) {
        this.valueDimension = value;
    }

    public int stepDimension() {
        return stepDimension;
    }

    public int valueDimension() {
        return valueDimension;
    }
}
