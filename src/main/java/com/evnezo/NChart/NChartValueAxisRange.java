/*
 * Holds a visible axis range either as two Dates or as two doubles, depending on which constructor
 * was used; the unused pair keeps its defaults of null or 0.0.
 */
package com.evnezo.NChart;

import java.util.Date;

public class NChartValueAxisRange {
	private Date fromDate;
	private Date toDate;
	
	private double fromValue;
	private double toValue;
	
	public NChartValueAxisRange(Date fromDate, Date toDate){
		this.fromDate = fromDate;
		this.toDate = toDate;
	}
	
	public NChartValueAxisRange(double fromValue, double toValue){
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public double getFromValue() {
		return fromValue;
	}

	public Date getToDate() {
		return toDate;
	}

	public double getToValue() {
		return toValue;
	}
}
