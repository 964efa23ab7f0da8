/*
 * Creates its series3D as a Chart3DBandSeries and casts it back in the border-color setters, which
 * also cache the packed color ints.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DBandSeries;

public class NChartBandSeries extends NChartOHLCSeries {
    /**
     * Both fields start at 0, not at the native series' colors, and change only through their
     * setters.
     */
    private int highBorderColor;
    private int lowBorderColor;


    public NChartBandSeries() {
        this.series3D = Chart3DBandSeries.bandSeries();
    }

//region Getting a Series' Settings
    public int getHighBorderColor() {
        return highBorderColor;
    }

    public int getLowBorderColor() {
        return lowBorderColor;
    }
//endregion

//region Setting a Series' Settings
    public void setHighBorderColor(int newHighBorderColor) {
        highBorderColor = newHighBorderColor;
        ((Chart3DBandSeries) series3D).setHighBorderColor(NChartTypesConverter.convertColor(newHighBorderColor));
    }

    public void setLowBorderColor(int newLowBorderColor) {
        lowBorderColor = newLowBorderColor;
        ((Chart3DBandSeries) series3D).setLowBorderColor(NChartTypesConverter.convertColor(newLowBorderColor));
    }
//endregion
}
