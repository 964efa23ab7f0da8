package com.evnezo.NChart;

/** Placement of the legend block around the chart. */
public enum NChartLegendBlockAlignment {
    Top, Bottom, Left, Right
}
