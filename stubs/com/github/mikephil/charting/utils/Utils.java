// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils), which no registry here
// serves: the display metrics charts size themselves by.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics taken from the first chart created, and dp to pixel conversion with them.
 */
public abstract class Utils {
    public static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * dp in pixels; before any chart is created the value is returned as it is.
     */
    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }
}
