package com.evnezo.NChart;

import android.graphics.Bitmap;

/**
 * Supplies a series with its points, its extra (streamed) points, its name and its legend image.
 */
public interface NChartSeriesDataSource {
    /** All points of the series, asked on updateData and rebuildSeries. */
    NChartPoint[] points(NChartSeries series);

    /** Points added since the last call, asked on extendData. */
    NChartPoint[] extraPoints(NChartSeries series);

    /** Name shown in the legend, or null for none. */
    String name(NChartSeries series);

    /** Image shown in the legend, or null for none. */
    Bitmap image(NChartSeries series);
}
