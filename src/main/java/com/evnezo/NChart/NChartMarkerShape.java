package com.evnezo.NChart;

/** Shape of a point marker. */
public enum NChartMarkerShape {
    None, Circle, Square, Triangle
}
