// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data), which no registry
// here serves: a series drawn as a line with a circle at each entry.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series drawn as a line of lineWidth pixels, straight or (drawCubic) curved by cubicIntensity,
 * with a circle of circleRadius pixels at each entry.
 */
public class LineDataSet extends DataSet {
    public List<Integer> circleColors = new ArrayList<>();
    public float lineWidth = 1f;
    public float circleRadius = 3f;
    public boolean drawCubic = false;
    public float cubicIntensity = 0.2f;

    public LineDataSet(String label) {
        super(label);
    }
}
