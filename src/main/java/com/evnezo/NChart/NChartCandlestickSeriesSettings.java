package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DCandlestickSeriesSettings;

public class NChartCandlestickSeriesSettings extends NChartOHLCSeriesSettings {
    int cylindersResolution;

    public NChartCandlestickSeriesSettings() {
        this.seriesSettings3D = Chart3DCandlestickSeriesSettings.candlestickSeriesSettings();
    }

//region Getting Settings for a Series of the Candle Type
    public int getCylindersResolution() {
        // Reads the 3D setting on each call and narrows it to int with a cast.
        return (int)((Chart3DCandlestickSeriesSettings) seriesSettings3D).cylindersResolution();
    }

    /**
     * "Shadow ending lines" maps onto the 3D horizontal mark flag. The setter below writes the
     * same flag.
     */
    public boolean isShowShadowEndingLines() {
        return ((Chart3DCandlestickSeriesSettings) seriesSettings3D).showHorizontalMark();
    }
//endregion

//region Setting Settings for a Series of the Candle Type
    public void setCylindersResolution(int newCylindersResolution) {
        ((Chart3DCandlestickSeriesSettings) seriesSettings3D).setCylindersResolution(newCylindersResolution);
    }

    public void setShowShadowEndingLines(boolean newShowShadowEndingLines) {
        ((Chart3DCandlestickSeriesSettings) seriesSettings3D).setShowHorizontalMark(newShowShadowEndingLines);
    }
//endregion
}
