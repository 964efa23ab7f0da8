/*
 * Stand-in for the native methods of NWSolidColorBrush in the absent native chart library
 * (libnchart3d), as a Robolectric shadow: it keeps the brush color and opacity.
 */
package com.evnezo.shadows;

import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWSolidColorBrush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A one-color brush: its color (white until set) and opacity. */
@Implements(NWSolidColorBrush.class)
public class ShadowNWSolidColorBrush extends ShadowNObject {
    private NColor color = NColor.whiteColor();
    private double opacity = 1;

    @Implementation
    protected static NWSolidColorBrush solidColorBrush() {
        return new NWSolidColorBrush();
    }

    @Implementation
    protected static NWSolidColorBrush solidColorBrush(NColor color) {
        NWSolidColorBrush brush = new NWSolidColorBrush();
        brush.setColor(color);
        return brush;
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
    protected double opacity() {
        return opacity;
    }

    @Implementation
    protected void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    @Implementation
    protected void scaleColor(float r, float g, float b) {
        color = BrushColors.scaleRGB(color, r, g, b);
    }

    @Implementation
    protected void scaleColorHSV(float h, float s, float v) {
        color = BrushColors.scaleHSV(color, h, s, v);
    }
}
