/*
 * Stand-in for Chart3DMarker of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.GL.NGLModel;
import com.evnezo.NWidgets.NWBrush;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DMarker extends NObject {
    private float angleX;
    private float angleY;
    private float angleZ;
    private NWBrush borderBrush;
    private float borderThickness;
    private NWBrush brush;
    private NGLModel model;
    private int resolution;
    private float selectionSize;
    private int shape;
    private float size;

    public float angleX() {
        return angleX;
    }

    public float angleY() {
        return angleY;
    }

    public float angleZ() {
        return angleZ;
    }

    public float borderThickness() {
        return borderThickness;
    }

    public int resolution() {
        return resolution;
    }

    public float selectionSize() {
        return selectionSize;
    }

    public void setAngleX(float value) {
        this.angleX = value;
    }

    public void setAngleY(float value) {
        this.angleY = value;
    }

    public void setAngleZ(float value) {
        this.angleZ = value;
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

    public void setModel(NGLModel value) {
        this.model = value;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public void setSelectionSize(float value) {
        this.selectionSize = value;
    }

    public void setShape(int value) {
        this.shape = value;
    }

    public void setSize(float value) {
        this.size = value;
    }

    public int shape() {
        return shape;
    }

    public float size() {
        return size;
    }

    public NWBrush borderBrush() {
        return borderBrush;
    }

    public NWBrush brush() {
        return brush;
    }

    public NGLModel model() {
        return model;
    }
}
