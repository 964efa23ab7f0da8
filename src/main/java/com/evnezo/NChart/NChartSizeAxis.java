/*
 * Exposes a Chart3DSizeAxis's zoom flag and size and value limits, and separately queries a weakly
 * held data source for those limits. The getters read the 3D axis's current limits, while the
 * FromDataSource methods ask the source and fall back when it is missing or collected.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSizeAxis;
import com.evnezo.NFoundation.NNumber;

import java.lang.ref.WeakReference;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class NChartSizeAxis extends NChartAxis {
	private final Chart3DSizeAxis chart3DSizeAxis;
	private WeakReference<NChartSizeAxisDataSource> dataSource;

	// The chart is linked through setChart after super() runs, so the axis belongs to it from
	// construction.
	public NChartSizeAxis(Chart3DSizeAxis chart3DSizeAxis, NChart chart) {
		super();

		this.chart3DSizeAxis = chart3DSizeAxis;
		setChart(chart);
	}

	public void setShouldIgnoreZoom(boolean ignoreZoom) {
		chart3DSizeAxis.setShouldIgnoreZoom(ignoreZoom);
	}
	public boolean shouldIgnoreZoom(){
		return chart3DSizeAxis.shouldIgnoreZoom();
	}

	public NChartSizeAxisDataSource getDataSource() {
		return dataSource != null ? dataSource.get() : null;
	}

	public void setDataSource(NChartSizeAxisDataSource dataSource) {
		this.dataSource = new WeakReference<NChartSizeAxisDataSource>(dataSource);
	}

	public float getMinSize() {
		return chart3DSizeAxis.minSize();
	}

	public float getMaxSize() {
		return chart3DSizeAxis.maxSize();
	}

	public double getMinValue() {
		return chart3DSizeAxis.minValue();
	}

	public double getMaxValue() {
		return chart3DSizeAxis.maxValue();
	}

	// Returns 0 when no live source is set, so a zero here does not show that a source answered 0.
	public float minSizeFromDataSource() {
		return dataSource != null && dataSource.get() != null ? dataSource.get().minSize(this) : 0;
	}

	public float maxSizeFromDataSource() {
		return dataSource != null && dataSource.get() != null ? dataSource.get().maxSize(this) : 0;
	}
	// A null Number, or a missing source, yields null; otherwise the value is re-wrapped as a
	// double.
	public NNumber minValueFromDataSource() {
		Number n = dataSource != null && dataSource.get() != null ? dataSource.get().minValue(this) : null;
		return n != null ? NNumber.numberWithDouble(n.doubleValue()) : null;
	}
	public NNumber maxValueFromDataSource() {
		Number n = dataSource != null && dataSource.get() != null ? dataSource.get().maxValue(this) : null;
		return n != null ? NNumber.numberWithDouble(n.doubleValue()) : null;
	} 	
}
