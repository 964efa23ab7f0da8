/*
 * Holds funnel-specific series settings by placing a Chart3DFunnelSeriesSettings in the inherited
 * seriesSettings3D field. Every getter and setter casts that field and forwards to it, so the gap
 * sum, resolution and smoothing flag live only in the 3D settings object.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DFunnelSeriesSettings;

public class NChartFunnelSeriesSettings extends NChartSeriesSettings {

	/*---------------------------------------------------------------------------
	 *
	 * Constructors Of NChartFunnelSeriesSettings
	 *
	 *--------------------------------------------------------------------------*/

	public NChartFunnelSeriesSettings() {
		// The casts in all accessors depend on seriesSettings3D holding this funnel settings
		// object.
		this.seriesSettings3D =
				Chart3DFunnelSeriesSettings.funnelSeriesSettings();
	}

	/*---------------------------------------------------------------------------
	 *
	 * Getters And Setters Of NChartFunnelSeriesSettings
	 *
	 *--------------------------------------------------------------------------*/
	public float getGapSum() {
		return ((Chart3DFunnelSeriesSettings)seriesSettings3D).gapSum();
	}
	public void setGapSum(float gapSum) {
		((Chart3DFunnelSeriesSettings)seriesSettings3D).setGapSum(gapSum);
	}
	public int getResolution() {
		// The value read from the 3D settings is narrowed by the int cast, so setResolution(n)
		// followed by this getter gives back n only while n fits the underlying type.
		return (int)((Chart3DFunnelSeriesSettings)seriesSettings3D).resolution();
	}
	public void setResolution(int resolution) {
		((Chart3DFunnelSeriesSettings)seriesSettings3D).setResolution(resolution);
	}

	public void setShouldSmooth(boolean smooth) {
		((Chart3DFunnelSeriesSettings)seriesSettings3D).setShouldSmooth(smooth);
	}
	/**
	 * Reads the flag back from the 3D settings rather than from a field, so it reflects whatever
	 * setShouldSmooth last passed down.
	 */
	public boolean shouldSmooth() {
		return ((Chart3DFunnelSeriesSettings)seriesSettings3D).shouldSmooth();
	}
}
