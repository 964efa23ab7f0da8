package com.evnezo.NChart;

/**
 * Supplies the time axis with the text of its timestamps.
 */
public interface NChartTimeAxisDataSource {
    String[] timestamps(NChartTimeAxis axis);
}
