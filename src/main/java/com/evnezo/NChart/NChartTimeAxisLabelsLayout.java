package com.evnezo.NChart;

/** Which time axis ticks get labels. */
public enum NChartTimeAxisLabelsLayout {
    AllTicks, FirstAndLast
}
