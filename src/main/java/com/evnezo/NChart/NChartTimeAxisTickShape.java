package com.evnezo.NChart;

/** Shape of the time axis ticks. */
public enum NChartTimeAxisTickShape {
    Line, Circle
}
