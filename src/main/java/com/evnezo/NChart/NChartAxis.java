package com.evnezo.NChart;

/**
 * Base of the chart's axes (value, size and time axes).
 */
public abstract class NChartAxis extends NChartObject {
}
