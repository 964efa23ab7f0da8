/*
 * Stand-in for the native methods of NWLinearGradientBrush in the absent native chart library
 * (libnchart3d), as a Robolectric shadow: it keeps the gradient's start and end points and scales
 * the colors of its stops.
 */
package com.evnezo.shadows;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWGradientStop;
import com.evnezo.NWidgets.NWLinearGradientBrush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** A gradient along a line, from (0, 0) to (0, 1) in relative coordinates until set. */
@Implements(NWLinearGradientBrush.class)
public class ShadowNWLinearGradientBrush extends ShadowNObject {
    @RealObject
    private NWLinearGradientBrush brush;
    private NPoint startPoint = new NPoint(0, 0);
    private NPoint endPoint = new NPoint(0, 1);

    @Implementation
    protected static NWLinearGradientBrush linearGradientBrush() {
        return new NWLinearGradientBrush();
    }

    /** A gradient from the first color at offset 0 to the second at offset 1. */
    @Implementation
    protected static NWLinearGradientBrush linearGradientBrush(NColor color1, NColor color2) {
        NWLinearGradientBrush brush = new NWLinearGradientBrush();
        NMutableArray stops = NMutableArray.mutableArray();
        stops.addObject(NWGradientStop.gradientStop(color1, 0));
        stops.addObject(NWGradientStop.gradientStop(color2, 1));
        brush.setGradientStops(stops);
        return brush;
    }

    @Implementation
    protected NPoint startPoint() {
        return startPoint;
    }

    @Implementation
    protected void setStartPoint(NPoint startPoint) {
        this.startPoint = startPoint;
    }

    @Implementation
    protected NPoint endPoint() {
        return endPoint;
    }

    @Implementation
    protected void setEndPoint(NPoint endPoint) {
        this.endPoint = endPoint;
    }

    @Implementation
    protected void scaleColor(float r, float g, float b) {
        NArray stops = brush.gradientStops();
        for (int i = 0; stops != null && i < stops.count(); i++) {
            NWGradientStop stop = (NWGradientStop) stops.objectAtIndex(i);
            stop.setColor(BrushColors.scaleRGB(stop.color(), r, g, b));
        }
    }

    @Implementation
    protected void scaleColorHSV(float h, float s, float v) {
        NArray stops = brush.gradientStops();
        for (int i = 0; stops != null && i < stops.count(); i++) {
            NWGradientStop stop = (NWGradientStop) stops.objectAtIndex(i);
            stop.setColor(BrushColors.scaleHSV(stop.color(), h, s, v));
        }
    }
}
