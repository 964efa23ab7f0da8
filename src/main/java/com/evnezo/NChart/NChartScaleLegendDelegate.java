package com.evnezo.NChart;

/**
 * Gives the text of a scale legend entry for a value on the primary axis and on its sibling axis
 * (either may be null).
 */
public interface NChartScaleLegendDelegate {
    String stringRepresentationOfRange(Double primaryAxisValue, Double siblingAxisValue, NChartScaleLegend legend);
}
