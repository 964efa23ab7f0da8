package com.evnezo.NChart;

/**
 * Object that a crosshair notifies when it moves to a new point.
 */
public interface NChartCrosshairDelegate {
}
