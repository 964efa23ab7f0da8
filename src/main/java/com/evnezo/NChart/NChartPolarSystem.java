/*
 * Wraps a Chart3DPolarSystem as a chart coordinate system: the constructor builds the azimuth
 * axis, radius axis and grid wrappers once from the 3D system's own members, and later getters
 * return those same wrappers. Margin, visibility, border thickness and border visibility are read
 * and written straight through the 3D system, with margins converted by NChartTypesConverter.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPolarSystem;

@SuppressWarnings("unused")
public class NChartPolarSystem extends NChartCoordSystem {

	private final Chart3DPolarSystem polarSystem3D;

	final NChartValueAxis azimuthAxis;
	final NChartValueAxis radiusAxis;

	private final NChartAxisGrid grid;

	/**
	 * Only the int form of the border color is kept here; it reads 0 until setBorderColor runs,
	 * whatever color the 3D system starts with.
	 */
	private int borderColor;

	public NChartPolarSystem(Chart3DPolarSystem polarSystem3D, NChart nChart) {
		this.polarSystem3D = polarSystem3D;

		setChart(nChart);

		azimuthAxis = new NChartValueAxis(polarSystem3D.azimuthAxis(), nChart);
		radiusAxis = new NChartValueAxis(polarSystem3D.radiusAxis(), nChart);
		grid = new NChartAxisGrid(polarSystem3D.grid(), nChart);
	}

	public NChartValueAxis getAzimuthAxis() {
		return azimuthAxis;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getBorderThickness() {
		return polarSystem3D.borderThickness();
	}

	public NChartAxisGrid getGrid() { return grid; }

	@Override
	public NChartMargin getMargin() {
		return NChartTypesConverter.convertMargin(polarSystem3D.margin());
	}

	public NChartValueAxis getRadiusAxis() { return radiusAxis; }

	public boolean isBorderVisible() { return polarSystem3D.borderVisible(); }

	@Override
	public boolean isVisible() { return polarSystem3D.visible(); }

	public void setBorderColor(int color) {
		borderColor = color;
		polarSystem3D.setBorderColor(NChartTypesConverter.convertColor(color));
	}

	public void setBorderThickness(float borderThickness) {
		polarSystem3D.setBorderThickness(borderThickness);
	}

	public void setBorderVisible(boolean borderVisible) {
		polarSystem3D.setBorderVisible(borderVisible);
	}

	@Override
	public void setMargin(NChartMargin margin) {
		polarSystem3D.setMargin(NChartTypesConverter.convertMargin(margin));
	}

	@Override
	public void setVisible(boolean visible) {
		polarSystem3D.setVisible(visible);
	}

}
