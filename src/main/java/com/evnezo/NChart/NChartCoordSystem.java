package com.evnezo.NChart;

/**
 * Base of the chart's coordinate systems (cartesian and polar).
 */
public abstract class NChartCoordSystem extends NChartObject {
    /** Limit between the axes box and the chart. */
    public abstract NChartMargin getMargin();

    /** Limit between the axes box and the chart. */
    public abstract void setMargin(NChartMargin margin);
}
