package com.evnezo.NChart;

/** Kind of the value axes of a cartesian system. */
public enum NChartValueAxesType {
    Absolute, Additive, Percent
}
