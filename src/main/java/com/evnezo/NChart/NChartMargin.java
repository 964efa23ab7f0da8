package com.evnezo.NChart;

/**
 * Margin in points, in the left, right, bottom, top order of NGLMargin.
 */
public class NChartMargin {
    public float left;
    public float right;
    public float bottom;
    public float top;

    public NChartMargin() {
    }

    public NChartMargin(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }
}
