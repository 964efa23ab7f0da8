package com.evnezo.NChart;

/** Vertical placement of a tooltip relative to its point. */
public enum NChartTooltipVerticalAlignment {
    Top, Center, Bottom
}
