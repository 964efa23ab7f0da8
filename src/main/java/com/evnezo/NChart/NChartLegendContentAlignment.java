package com.evnezo.NChart;

/** Alignment of the legend entries within the legend. */
public enum NChartLegendContentAlignment {
    Center, Left, Right
}
