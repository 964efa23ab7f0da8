// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), which no registry
// here serves: a series drawn as bars.
package com.github.mikephil.charting.data;

/**
 * A series drawn as one bar per entry; barSpace is the gap left between bars, in percent of the
 * slot each x index gets.
 */
public class BarDataSet extends DataSet {
    public float barSpace = 15f;

    public BarDataSet(String label) {
        super(label);
    }
}
