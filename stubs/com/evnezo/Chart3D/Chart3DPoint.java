/*
 * Stand-in for Chart3DPoint of the absent native chart library (libnchart3d): the native point
 * that NChartPoint wraps. It keeps its states and settings and gives them back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWTooltip;

import java.util.ArrayList;

/**
 * A point of a series: one state, or several states the chart steps through on its time axis
 * (NNull entries stand for "no point at that time"). It knows the series it was given to.
 */
public class Chart3DPoint extends NObject {
    private final ArrayList<Chart3DPointState> states = new ArrayList<Chart3DPointState>();
    private Chart3DSeries series;
    private NColor highlightColor;
    private float highlightShift;
    private NWTooltip label;
    private NWTooltip tooltip;
    private int highlight;

    public static Chart3DPoint pointWithSingleState(Chart3DPointState state) {
        Chart3DPoint p = new Chart3DPoint();
        p.states.add(state);
        return p;
    }

    /** A point with one state per entry of the array; NNull entries give null states. */
    public static Chart3DPoint pointWithStates(NArray states) {
        Chart3DPoint p = new Chart3DPoint();
        for (int i = 0; i < states.count(); i++) {
            NObject o = states.objectAtIndex(i);
            p.states.add(o instanceof Chart3DPointState ? (Chart3DPointState) o : null);
        }
        return p;
    }

    /** The first state, the one a point without a time axis shows. */
    public Chart3DPointState defaultState() {
        return states.isEmpty() ? null : states.get(0);
    }

    public Chart3DPointState state(int index) {
        return states.get(index);
    }

    public int statesCount() {
        return states.size();
    }

    /** The series whose data source gave this point, or null before the chart asked for it. */
    public Chart3DSeries series() {
        return series;
    }

    void setSeries(Chart3DSeries series) {
        this.series = series;
    }

    /** Shows (1) or hides (0) the highlight; it is not animated. */
    public void highlight(int show, float animationTime, float decaySpeed) {
        highlight = show;
    }

    public int highlighted() {
        return highlight;
    }

    public float highlightShift() {
        return highlightShift;
    }

    public void setHighlightShift(float value) {
        this.highlightShift = value;
    }

    public NColor highlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(NColor value) {
        this.highlightColor = value;
    }

    public NWTooltip label() {
        return label;
    }

    public void setLabel(NWTooltip value) {
        this.label = value;
    }

    public NWTooltip tooltip() {
        return tooltip;
    }

    public void setTooltip(NWTooltip value) {
        this.tooltip = value;
    }

    /** Same object, as the chart compares points. */
    @Override
    public boolean isSameObject(NObject another) {
        return this == another;
    }

    /** Equal only to itself: points are the objects the data sources gave. */
    @Override
    public boolean isEqual(NObject object) {
        return object == this;
    }
}
