/*
 * Surface series settings that create their own Chart3DSurfaceSeriesSettings and forward the
 * gap-filling flag and maximum gap radius to it.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSurfaceSeriesSettings;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class NChartSurfaceSeriesSettings extends NChartSeriesSettings {
	public NChartSurfaceSeriesSettings() {
		super();
        seriesSettings3D = Chart3DSurfaceSeriesSettings.surfaceSeriesSettings();
	}

    public boolean isFillGaps() {
        return ((Chart3DSurfaceSeriesSettings)seriesSettings3D).fillGaps();
    }

    public void setFillGaps(boolean fillGaps) {
        ((Chart3DSurfaceSeriesSettings)seriesSettings3D).setFillGaps(fillGaps);
    }

    public int getMaxGapRadius() {
        // The 3D radius is truncated to int on the way out.
        return (int)((Chart3DSurfaceSeriesSettings)seriesSettings3D).maxGapRadius();
    }

    public void setMaxGapRadius(int maxGapRadius) {
        ((Chart3DSurfaceSeriesSettings)seriesSettings3D).setMaxGapRadius(maxGapRadius);
    }
}
