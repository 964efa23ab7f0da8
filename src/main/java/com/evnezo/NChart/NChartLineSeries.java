/*
 * Wraps a native line series so that line styling set from Java reaches the renderer. Each setter
 * updates the Chart3DLineSeries held in the inherited series3D. Dash, marker and no-data color are
 * also cached here, so their getters return the Java objects rather than native ones. The
 * constructor must replace series3D before any method casts it to Chart3DLineSeries.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DLineSeries;

public class NChartLineSeries extends NChartSolidSeries {

    public NChartLineSeries() {
        super();
        series3D = Chart3DLineSeries.lineSeries();
        // The cached color starts from the native default, converted to an int color, so
        // getNoDataColor matches the renderer before any setter is called.
        noDataColor = NChartTypesConverter.convertColor(((Chart3DLineSeries) series3D).noDataColor());
    }

    public NChartLineDash getLineDash() {
        return m_lineDash;
    }

    public float getLineThickness() {
        return ((Chart3DLineSeries) series3D).lineThickness();
    }

    public NChartMarker getMarker() {
        return marker;
    }

    public int getNoDataColor() {
        return noDataColor;
    }

    public void setLineDash(NChartLineDash lineDash) {
        m_lineDash = lineDash;
        ((Chart3DLineSeries) series3D).setLineDash(lineDash == null ? null : lineDash.lineDash3D());
    }

    public void setLineThickness(float lineThickness) {
        ((Chart3DLineSeries) series3D).setLineThickness(lineThickness);
    }

    public void setMarker(NChartMarker marker) {
        this.marker = marker;
        ((Chart3DLineSeries) series3D).setMarker(marker == null ? null : marker.getMarker3D());
    }

    public void setNoDataColor(int noDataColor) {
        this.noDataColor = noDataColor;
        ((Chart3DLineSeries) series3D).setNoDataColor(NChartTypesConverter.convertColor(noDataColor));
    }

    private int noDataColor;
    private NChartMarker marker;
    NChartLineDash m_lineDash;
}
