package com.evnezo.NChart;

/**
 * Base of the settings shared by financial (open, high, low, close) series.
 */
public abstract class NChartOHLCSeriesSettings extends NChartSeriesSettings {
}
