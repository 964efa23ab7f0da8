package com.evnezo.NChart;

/** How the chart zooms: proportionally or along one direction. */
public enum NChartZoomMode {
    Proportional, Directional
}
