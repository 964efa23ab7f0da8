/*
 * Part of the stand-in for the absent native chart library (libnchart3d): the color scaling that
 * its brushes do.
 */
package com.evnezo.shadows;

import android.graphics.Color;

import com.evnezo.NGraphics.NColor;

/** Scales a brush color by RGB or HSV factors, keeping its alpha. */
final class BrushColors {
    private BrushColors() {
    }

    static NColor scaleRGB(NColor c, float r, float g, float b) {
        if (c == null)
            return null;
        return NColor.colorWithRGBA(clamp(c.r() * r), clamp(c.g() * g), clamp(c.b() * b), c.a());
    }

    static NColor scaleHSV(NColor c, float h, float s, float v) {
        if (c == null)
            return null;
        float[] hsv = new float[3];
        Color.RGBToHSV(c.r(), c.g(), c.b(), hsv);
        hsv[0] = (hsv[0] * h) % 360f;
        hsv[1] = Math.min(1f, hsv[1] * s);
        hsv[2] = Math.min(1f, hsv[2] * v);
        int rgb = Color.HSVToColor(hsv);
        return NColor.colorWithRGBA(Color.red(rgb), Color.green(rgb), Color.blue(rgb), c.a());
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
