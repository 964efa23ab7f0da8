package com.evnezo.NChart;

/** Placement of axis ticks relative to the axis line. */
public enum NChartAxisTickType {
    Outer, Inner, Cross
}
