/*
 * Stand-in for the native methods of NWTextureBrush in the absent native chart library
 * (libnchart3d), as a Robolectric shadow: it keeps the texture, its background color and its
 * position.
 */
package com.evnezo.shadows;

import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWTextureBrush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A brush filling with a bitmap over a background color; scaling changes the background color. */
@Implements(NWTextureBrush.class)
public class ShadowNWTextureBrush extends ShadowNObject {
    private NBitmap bitmap;
    private NColor backgroundColor;
    private int position;

    @Implementation
    protected static NWTextureBrush textureBrush() {
        return new NWTextureBrush();
    }

    @Implementation
    protected static NWTextureBrush textureBrush(NBitmap bitmap) {
        NWTextureBrush brush = new NWTextureBrush();
        brush.setBitmap(bitmap);
        return brush;
    }

    @Implementation
    protected static NWTextureBrush textureBrush(NBitmap bitmap, NColor backgroundColor, int position) {
        NWTextureBrush brush = textureBrush(bitmap);
        brush.setBackgroundColor(backgroundColor);
        brush.setPosition(position);
        return brush;
    }

    @Implementation
    protected NBitmap bitmap() {
        return bitmap;
    }

    @Implementation
    protected void setBitmap(NBitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Implementation
    protected NColor backgroundColor() {
        return backgroundColor;
    }

    @Implementation
    protected void setBackgroundColor(NColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Implementation
    protected int position() {
        return position;
    }

    @Implementation
    protected void setPosition(int position) {
        this.position = position;
    }

    @Implementation
    protected void scaleColor(float r, float g, float b) {
        backgroundColor = BrushColors.scaleRGB(backgroundColor, r, g, b);
    }

    @Implementation
    protected void scaleColorHSV(float h, float s, float v) {
        backgroundColor = BrushColors.scaleHSV(backgroundColor, h, s, v);
    }
}
