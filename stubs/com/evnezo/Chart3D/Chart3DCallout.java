/*
 * Stand-in for Chart3DCallout of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DCallout extends Chart3DTooltip {
    private float distance;
    private NColor lineColor;
    private float lineThickness;
    private int lineToLabelConnectionPos;
    private int lineType;
    private boolean locateByOrigin;
    private NPoint origin;

    public float distance() {
        return distance;
    }

    public NColor lineColor() {
        return lineColor;
    }

    public float lineThickness() {
        return lineThickness;
    }

    public int lineToLabelConnectionPos() {
        return lineToLabelConnectionPos;
    }

    public int lineType() {
        return lineType;
    }

    public boolean locateByOrigin() {
        return locateByOrigin;
    }

    public NPoint origin() {
        return origin;
    }

    public void setDistance(float value) {
        this.distance = value;
    }

    public void setLineColor(NColor value) {
        this.lineColor = value;
    }

    public void setLineThickness(float value) {
        this.lineThickness = value;
    }

    public void setLineToLabelConnectionPos(int value) {
        this.lineToLabelConnectionPos = value;
    }

    public void setLineType(int value) {
        this.lineType = value;
    }

    public void setLocateByOrigin(boolean value) {
        this.locateByOrigin = value;
    }

    public void setOrigin(NPoint value) {
        this.origin = value;
    }
}
