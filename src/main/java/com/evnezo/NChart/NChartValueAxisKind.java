package com.evnezo.NChart;

/** Value axis used to work out column thickness, or automatic choice. */
public enum NChartValueAxisKind {
    Automatic, X, Y, Z
}
