// Stand-in for MPAndroidChart's component base (com.github.mikephil.charting.components), which no
// registry here serves: what axes and the legend share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A part of a chart drawn around its data: drawn only when enabled, its text in textColor.
 */
public class ComponentBase {
    public boolean enabled = true;
    public int textColor = Color.BLACK;
}
