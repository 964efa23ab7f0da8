package com.evnezo.NChart;

/**
 * Base of the chart's coordinate systems (cartesian and polar).
 */
public abstract class NChartCoordSystem extends NChartObject {
}
