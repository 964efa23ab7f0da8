package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DRange;
import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NNumber;

import java.util.Date;

@SuppressWarnings("unused")
public class NChartRange extends NChartObject {
	
	private Chart3DRange chart3DRange;
	
	/**
	 * Cached wrapper; getBrush returns the last brush set, not one read from the 3D range.
	 */
	NChartBrush brush;
	
	public NChartRange(NChart chart, Chart3DRange range3D) {
		setChart(chart);
		this.chart3DRange = range3D;
	}
	
	public NChartBrush getBrush() {
		return brush;
	}
	
	/**
	 * <pre>
	 * Screen X axis range for the range within which it will be performed.
	 * The range cannot be applied for a chart always as not all kind
	 * of charts have SX axis.
	 * </pre>
	 */
	public NChartValueAxisRange getSXRange() {
		
		 // The 3D range returns the bounds as an NArray of NNumber, with from at index 0 and to at
		 // index 1.
		 NArray rangeDroid = chart3DRange.getSXRangeDroid();
		 double from, to;
		 from = ((NNumber) rangeDroid.objectAtIndex(0l)).doubleValue();
		 to = ((NNumber) rangeDroid.objectAtIndex(1l)).doubleValue();
		 
		 // Needs a chart with a cartesian system. On a date axis the doubles are taken as
		 // milliseconds and truncated, so 1000.9 becomes 1000 ms.
		 if (getChart().getCartesianSystem().getSXAxis().hasDates())
			 return new NChartValueAxisRange(new Date((long) from), new Date((long) to));
		 else
			 return new NChartValueAxisRange(from, to);
	 }

	/**
	 * <pre>
	 * Minimal size of SX range.
	 * </pre>
	 */
	public double getSXRangeMinimalLength() {
		return chart3DRange.sxRangeMinimalLength();
	}
	
	/**
	 * <pre>
	 * X axis range for the range within which it will be performed.
	 * The range cannot be applied for a chart always as not all kind
	 * of charts have X axis.
	 * </pre>
	 */
	public NChartValueAxisRange getXRange() {
		NArray rangeDroid = chart3DRange.getXRangeDroid();
		double from, to;
		from = ((NNumber) rangeDroid.objectAtIndex(0l)).doubleValue();
		to = ((NNumber) rangeDroid.objectAtIndex(1l)).doubleValue();

		// The same conversion as for SX, but it checks the X axis to decide between dates and
		// values.
		if (getChart().getCartesianSystem().getXAxis().hasDates())
			return new NChartValueAxisRange(new Date((long) from), new Date((long) to));
		else
			return new NChartValueAxisRange(from, to);
	}

	/**
	 * <pre>
	 * Minimal size of X range.
	 * </pre>
	 */
	 public double getXRangeMinimalLength() {
		 return chart3DRange.xRangeMinimalLength();
	 };


	 public void setBrush(NChartBrush brush) {
		 this.brush = brush;
		 chart3DRange.setBrush(brush != null ? brush.getBrush3D() : null);
	 }

	 public void setSXRangeMinimalLength(double sXRangeMinimalLength) {
		 chart3DRange.setSXRangeMinimalLength(sXRangeMinimalLength);
	 };

	 public void setXRange(NChartValueAxisRange xRange) {

		 // A non-null from date selects the date path, and the to date must then be non-null too.
		 // Dates are sent as getTime() milliseconds, matching how the getters read them back.
		 if (xRange.getFromDate() != null)
			 chart3DRange.setXRange(xRange.getFromDate().getTime(), xRange.getToDate().getTime());
		 else
			 chart3DRange.setXRange(xRange.getFromValue(), xRange.getToValue());
	 }
	 
	 public void setXRangeMinimalLength(double xRangeMinimalLength) {
		 chart3DRange.setXRangeMinimalLength(xRangeMinimalLength);
	 };

}
