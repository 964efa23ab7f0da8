/*
 * Stand-in for Chart3DCrosshair of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.NBitmap;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DCrosshair extends NObject {
    private NBitmap image;
    private NPoint imageOffset;
    private Chart3DLineDash lineDash;
    private boolean shouldJumpToCursor;
    private Chart3DPoint targetPoint;
    private float thickness;
    private final Chart3DHair xHair = new Chart3DHair();
    private final Chart3DHair yHair = new Chart3DHair();
    private final Chart3DHair zHair = new Chart3DHair();

    public static Chart3DCrosshair crosshair() {
        return new Chart3DCrosshair();
    }

    public NPoint imageOffset() {
        return imageOffset;
    }

    public void setImage(NBitmap value) {
        this.image = value;
    }

    public void setImageOffset(NPoint value) {
        this.imageOffset = value;
    }

    public void setLineDash(Chart3DLineDash value) {
        this.lineDash = value;
    }

    public void setShouldJumpToCursor(boolean value) {
        this.shouldJumpToCursor = value;
    }

    public void setTargetPoint(Chart3DPoint value) {
        this.targetPoint = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public boolean shouldJumpToCursor() {
        return shouldJumpToCursor;
    }

    public float thickness() {
        return thickness;
    }

    public Chart3DHair xHair() {
        return xHair;
    }

    public Chart3DHair yHair() {
        return yHair;
    }

    public Chart3DHair zHair() {
        return zHair;
    }

    private NObject delegate;

    public void setDelegate(NObject value) {
        this.delegate = value;
    }

    public NBitmap image() {
        return image;
    }

    public Chart3DLineDash lineDash() {
        return lineDash;
    }

    public Chart3DPoint targetPoint() {
        return targetPoint;
    }

    public NObject delegate() {
        return delegate;
    }
}
