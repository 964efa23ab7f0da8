package com.evnezo.NChart;

/** Where an axis is positioned along another axis: at a custom value, the minimum or the maximum. */
public enum NChartAxisPositionCoordValue {
    Custom, Minimum, Maximum
}
