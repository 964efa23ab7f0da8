// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), which no registry
// here serves: the axis of x labels below the data.
package com.github.mikephil.charting.components;

/**
 * The x axis. Labels are drawn every labelModulus-th index when that is set (above 0); otherwise
 * they are thinned so that spaceBetweenLabels characters stay free between two of them. With
 * avoidFirstLastClipping, the first and last labels are moved inside the chart.
 */
public class XAxis extends AxisBase {
    public int spaceBetweenLabels = 4;
    public int labelModulus = 0;
    public boolean avoidFirstLastClipping = false;
}
