package com.evnezo.NChart;

/** Point of the callout label that the callout line joins. */
public enum NChartCalloutLineToLabelConnectionPos {
    Center, Border
}
