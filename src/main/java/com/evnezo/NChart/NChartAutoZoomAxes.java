package com.evnezo.NChart;

/** Axes that are rescaled automatically on zoom. */
public enum NChartAutoZoomAxes {
    None, X, Y, XY
}
