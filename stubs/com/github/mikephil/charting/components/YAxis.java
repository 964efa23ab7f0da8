// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which no registry
// here serves: a value axis at one side of the data.
package com.github.mikephil.charting.components;

/**
 * A value axis, left or right of the data area.
 */
public class YAxis extends AxisBase {
}
