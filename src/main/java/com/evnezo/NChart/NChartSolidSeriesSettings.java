package com.evnezo.NChart;

/**
 * Base of the settings shared by series drawn as solid shapes (columns, pies).
 */
public abstract class NChartSolidSeriesSettings extends NChartSeriesSettings {
}
