// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data), which no registry here
// serves: one value of a data set at an x index.
package com.github.mikephil.charting.data;

/**
 * One point of a data set: its value and the x index (the position of its x label).
 */
public class Entry {
    public final int xIndex;
    public final float value;

    public Entry(int xIndex, float value) {
        this.xIndex = xIndex;
        this.value = value;
    }
}
