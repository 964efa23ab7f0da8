/*
 * Creates its series3D as a Chart3DCandlestickSeries and casts it back in the border-color
 * setters, which cache the packed ints that the getters return.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DCandlestickSeries;

public class NChartCandlestickSeries extends NChartOHLCSeries {
    /**
     * Both cached colors start at 0 rather than at the native series' defaults and change only
     * through their setters.
     */
    private int negativeBorderColor;
    private int positiveBorderColor;

    public NChartCandlestickSeries() {
        this.series3D = Chart3DCandlestickSeries.candlestickSeries();
    }

//region Getting a Series' Settings
    public int getNegativeBorderColor() {
        return negativeBorderColor;
    }

    public int getPositiveBorderColor() {
        return positiveBorderColor;
    }
//endregion

//region Setting a Series' Settings
    public void setNegativeBorderColor(int newNegativeBorderColor) {
        negativeBorderColor = newNegativeBorderColor;
        ((Chart3DCandlestickSeries) series3D).setNegativeBorderColor(NChartTypesConverter.convertColor(newNegativeBorderColor));
    }

    public void setPositiveBorderColor(int newPositiveBorderColor) {
        positiveBorderColor = newPositiveBorderColor;
        ((Chart3DCandlestickSeries) series3D).setPositiveBorderColor(NChartTypesConverter.convertColor(newPositiveBorderColor));
    }
//endregion
}
