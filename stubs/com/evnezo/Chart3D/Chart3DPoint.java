/*
 * Stand-in for Chart3DPoint of the absent native chart library (libnchart3d): the native object that the NChart wrapper of the same name wraps.
 * It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWTooltip;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DPoint extends NObject {
    private final Chart3DPointState defaultState = new Chart3DPointState();
    private Object /*?*/ series;
    private NColor highlightColor;
    private float highlightShift;
    private NWTooltip label;
    private NWTooltip tooltip;
    private int statesCount;

    public Chart3DPointState defaultState() {
        return defaultState;
    }

    public void highlight(int a0, float a1, float a2) {
        // TODO
    }

    public float highlightShift() {
        return highlightShift;
    }

    public static Chart3DPoint pointWithSingleState(Chart3DPointState a0) {
        // TODO
        return new Chart3DPoint();
    }

    public static Chart3DPoint pointWithStates(NMutableArray a0) {
        // TODO
        return new Chart3DPoint();
    }

    public Object /*?*/ series() {
        return series;
    }

    public void setHighlightColor(NColor value) {
        this.highlightColor = value;
    }

    public void setHighlightShift(float value) {
        this.highlightShift = value;
    }

    public void setLabel(NWTooltip value) {
        this.label = value;
    }

    public void setTooltip(NWTooltip value) {
        this.tooltip = value;
    }

    public Object /*?*/ state(int a0) {
        // TODO
    }

    public int statesCount() {
        return statesCount;
    }
}
