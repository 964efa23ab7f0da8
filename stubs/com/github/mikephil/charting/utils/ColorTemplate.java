// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils), which no
// registry here serves.
package com.github.mikephil.charting.utils;

/**
 * Colour constants for charts.
 */
public abstract class ColorTemplate {
    /** A colour value that marks "no colour given". */
    public static final int COLOR_NONE = 0x00112233;
}
