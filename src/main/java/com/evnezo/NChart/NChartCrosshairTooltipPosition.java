package com.evnezo.NChart;

/** Position of a crosshair hair tooltip. */
public enum NChartCrosshairTooltipPosition {
    Near, Far
}
