package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DBubbleSeries;

/**
 * Series drawn as one marker (bubble) per point.
 */
public class NChartBubbleSeries extends NChartSeries {
    public NChartBubbleSeries() {
        series3D = Chart3DBubbleSeries.bubbleSeries();
    }
}
