/*
 * Callbacks for chart events: point selection, time index changes, ended animations, zoom phases,
 * moves and range changes, each given the chart that raised it.
 */
package com.evnezo.NChart;

/**
 * Receives the chart's events.
 */
public interface NChartDelegate {
    void pointSelected(NChart chart, NChartPoint point);

    void timeIndexChanged(NChart chart, double timeIndex);

    void didEndAnimating(NChart chart, Object object, NChartAnimationType animation);

    void didChangeZoomPhase(NChart chart, NChartEventPhase phase);

    void didMove(NChart chart);

    void rangeChanged(NChart chart);
}
