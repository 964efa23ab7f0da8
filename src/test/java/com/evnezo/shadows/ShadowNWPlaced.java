/*
 * Stand-in for the native methods of NWPlaced in the absent native chart library (libnchart3d),
 * as a Robolectric shadow: it keeps the widget's look (background, border, opacity, margins).
 */
package com.evnezo.shadows;

import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWPlaced;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps what the Java side sets on a placed widget and gives it back. */
@Implements(NWPlaced.class)
public class ShadowNWPlaced extends ShadowNGLLayer {
    /**
     * Holds null until setBackground is called, so background() on an untouched widget returns
     * null, as do borderColor() and the other object fields below.
     */
    private NWBrush background;
    private NColor borderColor;
    private float borderRadius;
    private float borderThickness;
    /**
     * Starts at 1, so an untouched widget reads as fully opaque, while border radius and thickness
     * start at 0.
     */
    private float opacity = 1;
    private boolean isEssential;
    /**
     * Margin and padding start as all-zero margins, and the setters below replace them with new
     * objects rather than changing them, so an NGLMargin returned earlier is not changed by this
     * class.
     */
    private NGLMargin margin = new NGLMargin(0, 0, 0, 0);
    private NGLMargin padding = new NGLMargin(0, 0, 0, 0);

    @Implementation
    protected void setVisible(boolean visible) {
        // Writes the visible field inherited from ShadowNGLLayer, so visible() there reads back
        // the value set here.
        this.visible = visible;
    }

    @Implementation
    protected NWBrush background() {
        return background;
    }

    @Implementation
    protected void setBackground(NWBrush background) {
        this.background = background;
    }

    @Implementation
    protected NColor borderColor() {
        return borderColor;
    }

    @Implementation
    protected void setBorderColor(NColor borderColor) {
        this.borderColor = borderColor;
    }

    @Implementation
    protected float borderRadius() {
        return borderRadius;
    }

    @Implementation
    protected void setBorderRadius(float radius) {
        borderRadius = radius;
    }

    @Implementation
    protected float borderThickness() {
        return borderThickness;
    }

    @Implementation
    protected void setBorderThickness(float thickness) {
        borderThickness = thickness;
    }

    @Implementation
    protected float opacity() {
        return opacity;
    }

    @Implementation
    protected void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Implementation
    protected boolean isEssential() {
        return isEssential;
    }

    @Implementation
    protected void setIsEssential(boolean isEssential) {
        this.isEssential = isEssential;
    }

    @Implementation
    protected NGLMargin margin() {
        return margin;
    }

    @Implementation
    protected void setMarginDouble(double left, double right, double bottom, double top) {
        // The arguments go to NGLMargin in the order they arrive: left, right, bottom, top.
        margin = new NGLMargin(left, right, bottom, top);
    }

    @Implementation
    protected NGLMargin padding() {
        return padding;
    }

    @Implementation
    protected void setPaddingDouble(double left, double right, double bottom, double top) {
        // Same left, right, bottom, top order as setMarginDouble, kept apart from margin.
        padding = new NGLMargin(left, right, bottom, top);
    }
}
