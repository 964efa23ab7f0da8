// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), which no registry
// here serves: the data of a line chart.
package com.github.mikephil.charting.data;

/**
 * The data sets and x labels of a line chart.
 */
public class LineData extends ChartData<LineDataSet> {
}
