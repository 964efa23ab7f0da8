// Stand-in for MPAndroidChart's ScatterData (com.github.mikephil.charting.data), which no registry
// here serves: the data of a scatter chart.
package com.github.mikephil.charting.data;

/**
 * The data sets and x labels of a scatter chart.
 */
public class ScatterData extends ChartData<DataSet> {
}
