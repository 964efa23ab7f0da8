package com.evnezo.NChart;

/**
 * Receives taps on value axis ticks.
 */
public interface NChartValueAxisDelegate {
    void tickTapped(String tick, double value, NChartValueAxis axis);
}
