/*
 * Touch-area series settings: the constructor puts a Chart3DTouchAreaSeriesSettings into the
 * inherited seriesSettings3D, and the accessors cast it back. The background brush is cached
 * locally, so getBackground returns that wrapper while the engine receives its 3D brush, or null.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DTouchAreaSeriesSettings;

public class NChartTouchAreaSeriesSettings extends NChartSeriesSettings {
    private NChartBrush brush;

    public NChartTouchAreaSeriesSettings() {
        seriesSettings3D = Chart3DTouchAreaSeriesSettings.touchAreaSeriesSettings();
    }

    public NChartBrush getBackground() {
        return brush;
    }

    public boolean isAreasDebugMode() {
        return ((Chart3DTouchAreaSeriesSettings)seriesSettings3D).areasDebugMode();
    }

    public void setAreasDebugMode(boolean val) {
        ((Chart3DTouchAreaSeriesSettings)seriesSettings3D).setAreasDebugMode(val);
    }

    public void setBackground(NChartBrush brush_) {
        brush = brush_;
        ((Chart3DTouchAreaSeriesSettings)seriesSettings3D).setBackground(brush == null ? null : brush.getBrush3D());
    }
}
