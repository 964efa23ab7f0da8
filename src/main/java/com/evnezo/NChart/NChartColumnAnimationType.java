package com.evnezo.NChart;

/** Startup animation of column series. */
public enum NChartColumnAnimationType {
    None, Simultaneous, Subsequent
}
