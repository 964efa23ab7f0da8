/*
 * Ribbon series backed by a Chart3DRibbonSeries that the constructor creates and stores in
 * series3D; the marker and no-data color setters keep their Java value and cast series3D back to
 * pass the converted value down.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DRibbonSeries;

/**
 * Ribbon series
 */

public class NChartRibbonSeries extends NChartSolidSeries {

	private NChartMarker marker;
	private int noDataColor;

	public NChartRibbonSeries() {
		Chart3DRibbonSeries ribbonSeries3D = Chart3DRibbonSeries.ribbonSeries();
		series3D = ribbonSeries3D;
		// Seeded from the 3D default so getNoDataColor is meaningful before any set call.
		noDataColor = NChartTypesConverter.convertColor(ribbonSeries3D.noDataColor());
	}

	public NChartMarker getMarker() { return marker; }

	public int getNoDataColor() { return noDataColor; }

	public void setMarker(NChartMarker marker) {
		this.marker = marker;
		((Chart3DRibbonSeries)series3D).setMarker(marker == null ? null : marker.getMarker3D());
	}

	public void setNoDataColor(int noDataColor) {
		this.noDataColor = noDataColor;
		((Chart3DRibbonSeries)series3D).setNoDataColor(NChartTypesConverter.convertColor(noDataColor));
	}
}
