/*
 * Wraps a Chart3DPointState, the single object that holds a chart point's coordinates and values,
 * behind Java types. Static factories pick the Chart3DPointState factory for the requested
 * alignment (to X, XZ, Y or YZ, by circle, or free coordinates) and wrap the result, passing Date
 * arguments down as their millisecond counts. Getters and setters forward to the wrapped state and
 * store dates as millisecond doubles. Brush, border brush and marker are also cached here, so
 * their getters return the wrapper objects. Low, open, close and high are reached only when the
 * wrapped state is a Chart3DExtendedPointState.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DExtendedPointState;
import com.evnezo.Chart3D.Chart3DPointState;
import com.evnezo.NFoundation.NDate;

import java.util.Date;

public class NChartPointState {
	
	/**
	 * Every accessor reads or writes this object; the brush, border brush and marker fields below
	 * only mirror what was last passed to their setters.
	 */
	Chart3DPointState chart3DPointState;
	private NChartBrush borderBrush;
	private NChartBrush brush;
	private NChartMarker marker;

	public NChartPointState(Chart3DPointState pointState3D) {
		this.chart3DPointState = pointState3D;
	}

	/**
	 * Each factory below builds a 3D point state through the matching Chart3DPointState call and
	 * wraps it; the Date overloads pass x.getTime(), milliseconds since 1970, to
	 * NDate.dateWithTimeIntervalSince1970, so a null Date throws NullPointerException there.
	 */
	public static NChartPointState PointStateAlignedToXWithXLowHigh(int x, double low, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToX(x, low, high));
	}

	public static NChartPointState PointStateAlignedToXWithXLowHigh(Date x, double low, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateX(NDate.dateWithTimeIntervalSince1970(x.getTime()), low, high));
	}

	/**
	 * The four price values passed here can be read back through getLow, getOpen, getClose and
	 * getHigh only if the returned 3D state is a Chart3DExtendedPointState; otherwise those
	 * getters return 0.
	 */
	public static NChartPointState PointStateAlignedToXWithXLowOpenCloseHigh(int x, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToX(x, low, open, close, high));
	}

	public static NChartPointState PointStateAlignedToXWithXLowOpenCloseHigh(Date x, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateX(NDate.dateWithTimeIntervalSince1970(x.getTime()), low, open, close, high));
	}

	public static NChartPointState PointStateAlignedToXWithXY(int x, double y) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToX(x, y));
	}

	public static NChartPointState PointStateAlignedToXWithXY(Date x, double y) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateX(NDate.dateWithTimeIntervalSince1970(x.getTime()), y));
	}

	/**
	 * The XZ overloads choose a 3D factory by which of x and z are dates, so each int/Date
	 * combination maps to its own Chart3DPointState method.
	 */
	public static NChartPointState PointStateAlignedToXZWithXYZ(int x, double y, int z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToXZ(x, y, z));
	}

	public static NChartPointState PointStateAlignedToXZWithXYZ(int x, double y, Date z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToIntXDateZ(x, y, NDate.dateWithTimeIntervalSince1970(z.getTime())));
	}

	public static NChartPointState PointStateAlignedToXZWithXYZ(Date x, double y, int z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateXIntZ(NDate.dateWithTimeIntervalSince1970(x.getTime()), y, z));
	}

	public static NChartPointState PointStateAlignedToXZWithXYZ(Date x, double y, Date z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateXZ(NDate.dateWithTimeIntervalSince1970(x.getTime()), y, NDate.dateWithTimeIntervalSince1970(z.getTime())));
	}

	public static NChartPointState PointStateAlignedToXZWithXZLowOpenCloseHigh(int x, int z, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToXZ(x, z, low, open, close, high));
	}

	public static NChartPointState PointStateAlignedToXZWithXZLowOpenCloseHigh(int x, Date z, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToIntXDateZ(x, NDate.dateWithTimeIntervalSince1970(z.getTime()), low, open, close, high));
	}

	public static NChartPointState PointStateAlignedToXZWithXZLowOpenCloseHigh(Date x, int z, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateXIntZ(NDate.dateWithTimeIntervalSince1970(x.getTime()), z, low, open, close, high));
	}

	public static NChartPointState PointStateAlignedToXZWithXZLowOpenCloseHigh(Date x, Date z, double low, double open, double close, double high) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateXZ(NDate.dateWithTimeIntervalSince1970(x.getTime()), NDate.dateWithTimeIntervalSince1970(z.getTime()), low, open, close, high));
	}

	/**
	 * Y-aligned factories take the numeric value as x and the category, int or date, as y.
	 */
	public static NChartPointState PointStateAlignedToYWithXY(double x, int y) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToY(x, y));
	}

	public static NChartPointState PointStateAlignedToYWithXY(double x, Date y) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateY(x, NDate.dateWithTimeIntervalSince1970(y.getTime())));
	}

	public static NChartPointState PointStateAlignedToYWithYOpenClose(int y, double open, double close) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToY(y, open, close));
	}

	public static NChartPointState PointStateAlignedToYWithYOpenClose(Date y, double open, double close) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateY(NDate.dateWithTimeIntervalSince1970(y.getTime()), open, close));
	}

	public static NChartPointState PointStateAlignedToYZWithXYZ(double x, int y, int z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToYZ(x, y, z));
	}

	public static NChartPointState PointStateAlignedToYZWithXYZ(double x, int y, Date z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToIntYDateZ(x, y, NDate.dateWithTimeIntervalSince1970(z.getTime())));
	}

	public static NChartPointState PointStateAlignedToYZWithXYZ(double x, Date y, int z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateYIntZ(x, NDate.dateWithTimeIntervalSince1970(y.getTime()), z));
	}

	public static NChartPointState PointStateAlignedToYZWithXYZ(double x, Date y, Date z) {
		return new NChartPointState(Chart3DPointState.pointStateAlignedToDateYZ(x, NDate.dateWithTimeIntervalSince1970(y.getTime()), NDate.dateWithTimeIntervalSince1970(z.getTime())));
	}

	/**
	 * Circle factories take no coordinates; the circle index and value go straight to the 3D
	 * factory.
	 */
	public static NChartPointState PointStateWithCircleValue(int circle, double value) {
		return new NChartPointState(Chart3DPointState.pointStateWithCircleAndValue(circle, value));
	}

	public static NChartPointState PointStateWithCircleValueHeight(int circle, double value, double height) {
		return new NChartPointState(Chart3DPointState.pointStateWithCircleValueAndHeight(circle, value, height));
	}

	public static NChartPointState PointStateWithXYValue(double x, double y, double value) {
		return new NChartPointState(Chart3DPointState.pointStateWithXYValue(x, y, value));
	}

	/**
	 * Free-coordinate factory: all three coordinates are doubles, with no axis alignment.
	 */
	public static NChartPointState PointStateWithXYZ(double x, double y, double z) {
		return new NChartPointState(Chart3DPointState.pointStateWithCoords(x, y, z));
	}

	public static NChartPointState PointStateWithXYZValue(double x, double y, double z, double value) {
		return new NChartPointState(Chart3DPointState.pointStateWithXYZValue(x, y, z, value));
	}

	/**
	 * Returns the wrapper last passed to setBorderBrush, not one rebuilt from the 3D state, so it
	 * is null for states built by a factory until it is set.
	 */
	public NChartBrush getBorderBrush() {
		return borderBrush;
	}

	public NChartBrush getBrush() {
		return brush;
	}

	public int getCircle() {
		return (int) getPointState3D().circle();
	}

	/**
	 * Open, high, low and close exist only on Chart3DExtendedPointState; for any other state this
	 * and the matching getters return 0, which cannot be told apart from a real zero.
	 */
	public double getClose() {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			return ((Chart3DExtendedPointState)chart3DPointState).close();
		else
			return 0;
	}

	/**
	 * The stored double is read as milliseconds since 1970 and truncated by the long cast, so
	 * 1500.7 gives a Date at 1500 ms.
	 */
	public Date getDateX() {
		return new Date((long) getPointState3D().doubleX());
	}

	public Date getDateY() {
		return new Date((long) getPointState3D().doubleY());
	}

	public Date getDateZ() {
		return new Date((long) getPointState3D().doubleZ());
	}

	public double getDoubleX() {
		return getPointState3D().doubleX();
	}

	public double getDoubleY() {
		return getPointState3D().doubleY();
	}

	public double getDoubleZ() {
		return getPointState3D().doubleZ();
	}

	public double getHeight() {
		return getPointState3D().height();
	}

	public double getHigh() {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			return ((Chart3DExtendedPointState)chart3DPointState).high();
		else
			return 0;
	}

	public int getIntX() {
		return (int) getPointState3D().intX();
	}

	public int getIntY() {
		return (int) getPointState3D().intY();
	}

	public int getIntZ() {
		return (int) getPointState3D().intZ();
	}

	public double getLow() {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			return ((Chart3DExtendedPointState)chart3DPointState).low();
		else
			return 0;
	}

	public NChartMarker getMarker() {
		return marker;
	}

	public double getOpen() {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			return ((Chart3DExtendedPointState)chart3DPointState).open();
		else
			return 0;
	}

	public Chart3DPointState getPointState3D() {
		return chart3DPointState;
	}

	public double getValue() {
		return getPointState3D().value();
	}

	/**
	 * Keeps the wrapper for getBorderBrush and hands its 3D brush down; null clears both.
	 */
	public void setBorderBrush(NChartBrush borderBrush) {
		this.borderBrush = borderBrush;
		getPointState3D().setBorderBrush(borderBrush != null ? borderBrush.getBrush3D() : null);
	}

	public void setBrush(NChartBrush brush) {
		this.brush = brush;
		getPointState3D().setBrush(brush != null ? brush.getBrush3D() : null);
	}

	public void setCircle(int circle) {
		getPointState3D().setCircle(circle);
	}

	/**
	 * Ignored without error when the state is not extended, so a later getClose still returns 0.
	 */
	public void setClose(double close) {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			((Chart3DExtendedPointState)chart3DPointState).setClose(close);
	}

	/**
	 * Stores the date as its millisecond count in the double X slot, which getDateX and getDoubleX
	 * then read back; a null date throws NullPointerException.
	 */
	public void setDateX(Date date) {
		getPointState3D().setDoubleX(date.getTime());
	}

	public void setDateY(Date date) {
		getPointState3D().setDoubleY(date.getTime());
	}

	public void setDateZ(Date date) {
		getPointState3D().setDoubleZ(date.getTime());
	}

	public void setDoubleX(double x) {
		getPointState3D().setDoubleX(x);
	}

	public void setDoubleY(double y) {
		getPointState3D().setDoubleY(y);
	}

	public void setDoubleZ(double z) {
		getPointState3D().setDoubleZ(z);
	}

	public void setHeight(double height) {
		getPointState3D().setHeight(height);
	}

	public void setHigh(double high) {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			((Chart3DExtendedPointState)chart3DPointState).setHigh(high);
	}

	public void setIntX(int x) {
		getPointState3D().setIntX(x);
	}

	public void setIntY(int y) {
		getPointState3D().setIntY(y);
	}

	public void setIntZ(int z) {
		getPointState3D().setIntZ(z);
	}

	public void setLow(double low) {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			((Chart3DExtendedPointState)chart3DPointState).setLow(low);
	}

	/**
	 * Same mirroring as setBrush: the wrapper is kept for getMarker and its 3D marker, or null, is
	 * set on the state.
	 */
	public void setMarker(NChartMarker marker) {
		this.marker = marker;
		getPointState3D().setMarker(marker != null ? marker.getMarker3D() : null);
	}

	public void setOpen(double open) {
		if (getPointState3D() instanceof Chart3DExtendedPointState)
			((Chart3DExtendedPointState)chart3DPointState).setOpen(open);
	}

	public void setValue(double value) {
		getPointState3D().setValue(value);
	}

}
