/*
 * Series settings whose 3D object is created as radar settings in the constructor, which is what
 * lets the grid-smoothing accessors cast seriesSettings3D to Chart3DRadarSeriesSettings.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DRadarSeriesSettings;

public class NChartRadarSeriesSettings extends NChartSeriesSettings {

	public NChartRadarSeriesSettings() {
		seriesSettings3D = Chart3DRadarSeriesSettings.radarSeriesSettings();
	}

	public void setShouldSmoothAxesGrid(boolean should) {
		((Chart3DRadarSeriesSettings)seriesSettings3D).setShouldSmoothAxesGrid(should);
	}

	public boolean shouldSmoothAxesGrid() {
		return ((Chart3DRadarSeriesSettings)seriesSettings3D).shouldSmoothAxesGrid();
	}
}
