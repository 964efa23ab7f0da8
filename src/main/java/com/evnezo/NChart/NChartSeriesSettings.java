/*
 * Holds a Chart3DSeriesSettings and forwards the rudiment flag to it; with the no-argument
 * constructor a subclass must assign seriesSettings3D itself before the accessors are used.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSeriesSettings;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public abstract class NChartSeriesSettings {
    Chart3DSeriesSettings seriesSettings3D;

    public NChartSeriesSettings() {}
	public NChartSeriesSettings(Chart3DSeriesSettings seriesSettings) {
        this.seriesSettings3D = seriesSettings;
    }

    public Chart3DSeriesSettings getSeriesSettings3D() {
        return seriesSettings3D;
    }

    public boolean isRudimentEnabled() {
        return seriesSettings3D.isRudimentEnabled();
    }

    public void setRudimentEnabled(boolean isRudimentEnabled) {
        seriesSettings3D.setIsRudimentEnabled(isRudimentEnabled);
    }
}
