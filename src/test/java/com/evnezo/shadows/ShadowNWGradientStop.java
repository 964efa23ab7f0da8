/*
 * Stand-in for the native methods of NWGradientStop in the absent native chart library
 * (libnchart3d), as a Robolectric shadow: it keeps the stop's color and offset.
 */
package com.evnezo.shadows;

import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWGradientStop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** One stop of a gradient: a color at an offset from 0 to 1. */
@Implements(NWGradientStop.class)
public class ShadowNWGradientStop extends ShadowNObject {
    private NColor color;
    private double offset;

    @Implementation
    protected static NWGradientStop gradientStop(NColor color, double offset) {
        NWGradientStop stop = new NWGradientStop();
        stop.setColor(color);
        stop.setOffset(offset);
        return stop;
    }

    @Implementation
    protected NColor color() {
        return color;
    }

    @Implementation
    protected void setColor(NColor color) {
        this.color = color;
    }

    @Implementation
    protected double offset() {
        return offset;
    }

    @Implementation
    protected void setOffset(double offset) {
        this.offset = offset;
    }
}
