/*
 * Pairs an NWGradientStop with an Android int color. The offset is held only in the 3D stop, while
 * the color is kept both here and, converted, in the 3D stop; setColor updates both sides so
 * getColor never needs to convert back.
 */
package com.evnezo.NChart;

import android.graphics.Color;

import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWGradientStop;

public class NChartGradientBrushStop {
	private final NWGradientStop stop3D;

	/**
	 * Android form of the 3D stop's color; each constructor and setColor set it together with
	 * stop3D.
	 */
	int color;

	public NChartGradientBrushStop() {
		super();
		this.stop3D = NWGradientStop.gradientStop(NColor.whiteColor(), 0.0);
		this.color = Color.WHITE;
	}

	public NChartGradientBrushStop(int aColor, double anOffset) {
		super();
		this.stop3D = NWGradientStop.gradientStop(NChartTypesConverter.convertColor(aColor), anOffset);
		this.color = aColor;
	} // NChartGradientBrushStop

	public NChartGradientBrushStop(NWGradientStop stop3d) {
		super();
		this.stop3D = stop3d;
		this.color = NChartTypesConverter.convertColor(stop3d.color());
	} // NWGradientStop

	public NChartGradientBrushStop copy() {
		// Builds a new NWGradientStop from the color and offset instead of sharing stop3D, so
		// later edits to the copy leave this stop unchanged.
		return new NChartGradientBrushStop(this.getColor(), this.getOffset());
	}

	public int getColor() {
		return this.color;
	}
	public double getOffset() {
		return this.stop3D.offset();
	}

	public NWGradientStop getStop3D() {
		return stop3D;
	} // getStop3D

	public void setColor(int aColor) {
		this.color = aColor;
		this.stop3D.setColor(NChartTypesConverter.convertColor(aColor));
	} // setColor

	public void setOffset(double anOffset) {
		this.stop3D.setOffset(anOffset);
	}
}
