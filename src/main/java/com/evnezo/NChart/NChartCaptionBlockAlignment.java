package com.evnezo.NChart;

/** Placement of the chart caption block. */
public enum NChartCaptionBlockAlignment {
    Top, Bottom, Left, Right
}
