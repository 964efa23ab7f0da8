package com.evnezo.NChart;

/** Side of the time axis that its labels are on. */
public enum NChartTimeAxisLabelsPosition {
    Top, Bottom
}
