/*
 * Legend that shows a brush scale, backed by an NWScaleLegend widget reached through
 * getScaleLegend3D, which casts the legend object held by the base class. Display flags, marker
 * size and direction are read and written live on that widget, with PointF sizes converted by
 * NChartTypesConverter. The scale wrapper is cached here while its 3D scale is set on the widget,
 * and the delegate is held only weakly.
 */
package com.evnezo.NChart;

import android.graphics.PointF;

import com.evnezo.NWidgets.NWScaleLegend;
import com.evnezo.NWidgets.NWScrollLegend;

import java.lang.ref.WeakReference;

public class NChartScaleLegend extends NChartLegend {

	private NChartBrushScale scale;
	/**
	 * Weak so the legend does not keep its delegate alive; getScaleDelegate returns null before
	 * any set or once the delegate is collected.
	 */
	private WeakReference<NChartScaleLegendDelegate> scaleDelegate;

	public NChartScaleLegend(NChartBrushScale scale) {
		super(new NWScaleLegend(), null);
		setScale(scale);
	}

	/**
	 * Wraps a supplied widget without setting a scale, so getScale is null until setScale; every
	 * accessor casts the widget to NWScaleLegend and throws ClassCastException if it is only a
	 * plain NWScrollLegend.
	 */
	public NChartScaleLegend(NWScrollLegend scaleLegend3D, NChart chart) {
		super(scaleLegend3D, chart);
	}

	public PointF getMarkerSize() {
		return NChartTypesConverter.convertSize(getScaleLegend3D().markerSize());
	}

	public NChartBrushScale getScale() {
		return scale;
	}

	public NChartScaleLegendDelegate getScaleDelegate() {
		return scaleDelegate != null ? scaleDelegate.get() : null;
	}

	public NWScaleLegend getScaleLegend3D() {
		return (NWScaleLegend)getLegend3D();
	}

	public boolean isContinuous() {
		return getScaleLegend3D().isContinuous();
	}

	public boolean isDescending() {
		return getScaleLegend3D().isDescending();
	}

	public void setContinuous(boolean contiguous) {
		getScaleLegend3D().setIsContinuous(contiguous);
	}

	public void setDescending(boolean descending) {
		getScaleLegend3D().setIsDescending(descending);
	}

	public void setMarkerSize(PointF markerSize) {
		getScaleLegend3D().setMarkerSize(NChartTypesConverter.convertSize(markerSize));
	}

	public void setScale(NChartBrushScale scale) {
		this.scale = scale;
		getScaleLegend3D().setBrushScale(scale == null ? null : scale.getScale3D());
	}

	public void setScaleDelegate(NChartScaleLegendDelegate scaleDelegate) {
		this.scaleDelegate = new WeakReference<NChartScaleLegendDelegate>(scaleDelegate);
	}

	public void setShowLowerBoundary(boolean showLowerBound) {
		getScaleLegend3D().setShowLowerBoundary(showLowerBound);
	}

	public void setShowMiddleValues(boolean showMiddleValue) {
		getScaleLegend3D().setShowMiddleValues(showMiddleValue);
	}

	public void setShowUpperBoundary(boolean upperBound) {
		getScaleLegend3D().setShowUpperBoundary(upperBound);
	}

	public boolean showLowerBoundary() {
		return getScaleLegend3D().showLowerBoundary();
	}

	public boolean showMiddleValues() {
		return getScaleLegend3D().showMiddleValues();
	}

	public boolean showUpperBoundary() {
		return getScaleLegend3D().showUpperBoundary();
	}

}
