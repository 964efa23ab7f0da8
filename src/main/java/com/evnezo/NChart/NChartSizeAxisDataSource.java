package com.evnezo.NChart;

/**
 * Supplies the size axis with its marker sizes and the value range they map to.
 */
public interface NChartSizeAxisDataSource {
    float minSize(NChartSizeAxis axis);

    float maxSize(NChartSizeAxis axis);

    Number minValue(NChartSizeAxis axis);

    Number maxValue(NChartSizeAxis axis);
}
