// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), which no registry
// here serves: the data of a bar chart.
package com.github.mikephil.charting.data;

/**
 * The data sets and x labels of a bar chart.
 */
public class BarData extends ChartData<BarDataSet> {
}
