package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPieSeriesSettings;

/**
 * The Class NChartPieSeriesSettings passes specific properties to Pie series of the chart.
 *
 * @see NChartSeriesSettings
 */
public class NChartPieSeriesSettings extends NChartSolidSeriesSettings {

    /**
     * The pie-specific native settings replace the ones set up by super(). Every getter and setter
     * below casts to that type.
     */
    public NChartPieSeriesSettings() {
        super();
        seriesSettings3D = Chart3DPieSeriesSettings.pieSeriesSettings();
    }

    /**
     * Gets the bevel ratio.
     *
     * @return the bevel ratio
     */
    public float getBevelRatio() {
        // Ratios are read from the native settings, so they report the native defaults before any
        // setter runs.
        return ((Chart3DPieSeriesSettings) seriesSettings3D).bevelRatio();
    }

    /**
     * Gets the center caption.
     *
     * @return the center caption
     */
    public NChartTooltip getCenterCaption() {
        return centerCaption;
    }

    /**
     * Gets the hole ratio.
     *
     * @return the hole ratio
     */
    public float getHoleRatio() {
        return ((Chart3DPieSeriesSettings) seriesSettings3D).holeRatio();
    }

    /**
     * Sets the bevel ratio.
     *
     * @param aval
     *            the new bevel ratio
     */
    public void setBevelRatio(float aval) {
        ((Chart3DPieSeriesSettings) seriesSettings3D).setBevelRatio(aval);
    }

    /**
     * Sets the center caption.
     *
     * @param centerCaption
     *            the new center caption
     */
    public void setCenterCaption(NChartTooltip centerCaption) {
        // The Java tooltip is kept so getCenterCaption returns the same object. A null caption
        // also clears the native one.
        this.centerCaption = centerCaption;
        ((Chart3DPieSeriesSettings) seriesSettings3D)
                .setCenterCaption(centerCaption == null ? null
                        : centerCaption.getTooltip3D());
    }

    /**
     * Sets the hole ratio.
     *
     * @param aval
     *            the new hole ratio
     */
    public void setHoleRatio(float aval) {
        ((Chart3DPieSeriesSettings) seriesSettings3D).setHoleRatio(aval);
    }

    NChartTooltip centerCaption;

}
