package com.evnezo.NChart;

/**
 * Indices of the two series points around a static line, and where the line lies between them
 * (0 at the first point, 1 at the second).
 */
public class NChartInterpolationRange {
    public final int fromIndex;
    public final int toIndex;
    public final double ratio;

    public NChartInterpolationRange(int fromIndex, int toIndex, double ratio) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.ratio = ratio;
    }
}
