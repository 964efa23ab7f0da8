package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSurfaceSeries;

/**
 * Series drawn as a surface through its points, colored by its brush scale.
 */
public class NChartSurfaceSeries extends NChartSeries {
    public NChartSurfaceSeries() {
        series3D = Chart3DSurfaceSeries.surfaceSeries();
    }
}
