/*
 * Wraps a Chart3DStaticLine, forwarding position and thickness and caching the color as an int. It
 * also turns the line's queries about a series' points into wrapper types.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPointState;
import com.evnezo.Chart3D.Chart3DStaticLine;
import com.evnezo.NFoundation.NRect;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class NChartStaticLine extends NChartObject {
    Chart3DStaticLine staticLine3D;
	// Cached converted color, set from the 3D line at construction and on each setColor, so
	// getColor never reads the line.
	private int m_color;
	
	public NChartStaticLine() {
		super();

        staticLine3D = Chart3DStaticLine.staticLine();
        m_color = NChartTypesConverter.convertColor(staticLine3D.color());
	}

	public float getPosition() {
		return staticLine3D.position();
	}
	
	public void setPosition(float position) {
		staticLine3D.setPosition(position);
	}
	
	public float getThickness() {
		return staticLine3D.thickness();
	}
	
	public void setThickness(float thickness) {
		staticLine3D.setThickness(thickness);
	}
	
	public int getColor() {
		return m_color;
	}
	
	public void setColor(int color) {
		this.m_color = color;
        staticLine3D.setColor(NChartTypesConverter.convertColor(color));
	}
	
	// Returns null when the 3D line reports no point state for the series.
	public NChartPointState underlyingPointState(NChartSeries series, boolean prefereAgainstPointCenter) {
        Chart3DPointState state = staticLine3D.underlyingPointState(series.series3D, prefereAgainstPointCenter);
		if(state != null)
			return new NChartPointState(state);
		return null;
	}
	
	public NChartInterpolationRange nearestPointIndices(NChartSeries series) {
		// The rect's width and height carry the two point indices as floats, truncated to int, and
		// its x is passed as the range's third value.
		final NRect result = staticLine3D.nearestPointIndicesDroid(series.series3D);
		return new NChartInterpolationRange((int)result.width(), (int)result.height(),result.x());
	}
}
