/*
 * Stand-in for Chart3DHair of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWTooltip;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DHair extends NObject {
    private NColor firstHalfColor;
    private boolean hostsOnSAxis;
    private boolean isDraggable;
    private NColor secondHalfColor;
    private boolean snapToMajorTicks;
    private boolean snapToMinorTicks;
    private NWTooltip tooltip;
    private int tooltipPosition;
    private double value;
    private boolean visible;

    public boolean hostsOnSAxis() {
        return hostsOnSAxis;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setFirstHalfColor(NColor value) {
        this.firstHalfColor = value;
    }

    public void setHostsOnSAxis(boolean value) {
        this.hostsOnSAxis = value;
    }

    public void setIsDraggable(boolean value) {
        this.isDraggable = value;
    }

    public void setSecondHalfColor(NColor value) {
        this.secondHalfColor = value;
    }

    public void setSnapToMajorTicks(boolean value) {
        this.snapToMajorTicks = value;
    }

    public void setSnapToMinorTicks(boolean value) {
        this.snapToMinorTicks = value;
    }

    public void setTooltip(NWTooltip value) {
        this.tooltip = value;
    }

    public void setTooltipPosition(int value) {
        this.tooltipPosition = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean snapToMajorTicks() {
        return snapToMajorTicks;
    }

    public boolean snapToMinorTicks() {
        return snapToMinorTicks;
    }

    public int tooltipPosition() {
        return tooltipPosition;
    }

    public double value() {
        return value;
    }

    public boolean visible() {
        return visible;
    }

    public NColor firstHalfColor() {
        return firstHalfColor;
    }

    public NColor secondHalfColor() {
        return secondHalfColor;
    }

    public NWTooltip tooltip() {
        return tooltip;
    }
}
