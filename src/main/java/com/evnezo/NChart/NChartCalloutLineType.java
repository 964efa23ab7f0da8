package com.evnezo.NChart;

/** Shape of the line from a callout to its origin. */
public enum NChartCalloutLineType {
    Straight, Polyline
}
