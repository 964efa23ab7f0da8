/*
 * Adds fill and border brushes and border thickness to a series whose series3D is a
 * Chart3DSolidSeries. Wrapper brushes are kept for the getters while their 3D brushes are pushed
 * down; thickness lives only in series3D.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSolidSeries;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public abstract class NChartSolidSeries extends NChartSeries {
    private NChartBrush brush;

    private NChartBrush borderBrush;

	public NChartBrush getBorderBrush() {
		return borderBrush;
	}

	public float getBorderThickness() {
		return ((Chart3DSolidSeries)series3D).borderThickness();
	}

	public NChartBrush getBrush() {
		return brush;
	}

	public void setBorderBrush(NChartBrush borderBrush) {
		this.borderBrush = borderBrush;
		((Chart3DSolidSeries)series3D).setBorderBrush(borderBrush == null ? null : borderBrush.getBrush3D());
	}

	public void setBorderThickness(float borderThickness) {
		((Chart3DSolidSeries)series3D).setBorderThickness(borderThickness);
	}

	// Passing null clears the 3D brush as well.
	public void setBrush(NChartBrush brush) {
		this.brush = brush;
		((Chart3DSolidSeries)series3D).setBrush(brush == null ? null : brush.getBrush3D());
	}
}
