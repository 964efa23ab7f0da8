package com.evnezo.NChart;

/**
 * Receives clicks on legend entries.
 */
public interface NChartLegendDelegate {
    void seriesClicked(NChartSeries series, NChartLegend legend);
}
