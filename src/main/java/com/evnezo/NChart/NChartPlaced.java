/*
 * Holds placement and appearance values for chart elements, such as margin, padding, opacity,
 * border radius and border thickness, in plain Java fields with no native object involved.
 */
package com.evnezo.NChart;

public abstract class NChartPlaced extends NChartObject {	
	public NChartBrush getBackground() {
		return background;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getBorderRadius() {
		return borderRadius;
	}

	public float getBorderThickness() {
		return borderThickness;
	}

	public NChartMargin getMargin() {
		return margin;
	}

	public float getOpacity() {
		return opacity;
	}

	public NChartMargin getPadding() {
		return padding;
	}

	public void setBackground(NChartBrush background) {}

	public void setBorderColor(int borderColor) {}

	public void setBorderRadius(float aval) {
		borderRadius = aval;
	}

	public void setBorderThickness(float aval) {
		borderThickness = aval;
	}

	public void setMargin(NChartMargin margin) {
		this.margin = margin;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setPadding(NChartMargin padding) {
		this.padding = padding;
	}

	/**
	 * These fields are package-visible, unlike the private fields below, so classes in this
	 * package can set them directly.
	 */
	NChartBrush background;
	int borderColor;
	private float borderRadius;
	private float borderThickness;
	NChartMargin margin;
	private float opacity;
	private NChartMargin padding;
}
