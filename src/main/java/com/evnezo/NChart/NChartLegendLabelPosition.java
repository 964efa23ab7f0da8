package com.evnezo.NChart;

/** Side of the marker that a legend entry label is on. */
public enum NChartLegendLabelPosition {
    Right, Left
}
