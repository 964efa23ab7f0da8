package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DOHLCSeries;

/**
 * The Class NChartOHLCSeries is a series that draws opening, highest, lowest and closing values of each category in the
 * form of vertical lines with horizontal marks on each side.
 */
public class NChartOHLCSeries extends NChartSolidSeries {

    /**
     * Colors are cached here and only written to the native series, never read back. Both getters
     * return 0 until their setter runs.
     */
    public NChartOHLCSeries() {
        super();
        series3D = Chart3DOHLCSeries.OHLCSeries();
    }

    /**
     * Gets the negative color.
     *
     * @return the negative color
     */
    public int getNegativeColor() {
        return negativeColor;
    }

    /**
     * Gets the positive color.
     *
     * @return the positive color
     */
    public int getPositiveColor() {
        return positiveColor;
    }

    /**
     * Sets the negative color.
     *
     * @param negativeColor
     *            the negative color
     */
    public void setNegativeColor(int negativeColor) {
        // The Android int color is kept as given, and the native side gets the converted form.
        this.negativeColor = negativeColor;
        ((Chart3DOHLCSeries)series3D).setNegativeColor(NChartTypesConverter.convertColor(negativeColor));
    }

    /**
     * Sets the positive color.
     *
     * @param positiveColor
     *            the positive color
     */
    public void setPositiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
        ((Chart3DOHLCSeries)series3D).setPositiveColor(NChartTypesConverter.convertColor(positiveColor));
    }

    private int positiveColor;
    private int negativeColor;
}
