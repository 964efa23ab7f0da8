package com.evnezo.NChart;

/** Alignment of value axis labels. */
public enum NChartAxisLabelsAlignment {
    Center, Left, Right
}
