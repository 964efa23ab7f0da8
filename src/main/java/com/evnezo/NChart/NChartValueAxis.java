/*
 * Wraps a native 3D value axis and forwards most property reads and writes to it, keeping
 * Java-side copies only of the color, font, text color, tick wrappers, caption, position
 * coordinates, line dash and mark list. Queries for min, max, step, length, name, ticks and label
 * text go to a weakly held data source and come back as NFoundation values, or null when no data
 * source is set or it has been collected. Native tick taps arrive at tickTapped and go on to a
 * weakly held delegate until cleanup unregisters the callback. When hasDates is true, minimum,
 * maximum and visible range values are treated as millisecond timestamps and returned as Date
 * objects.
 */
package com.evnezo.NChart;

import android.util.Log;

import com.evnezo.Chart3D.Chart3DValueAxis;
import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NDate;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class NChartValueAxis extends NChartAxis {
	/**
	 * The native axis is final and never null after construction, so every getter without a cached
	 * field reads the live native value.
	 */
	private final Chart3DValueAxis valueAxis3D;
	
	/**
	 * Held weakly, so the axis does not keep the data source alive; every query checks both the
	 * reference and the result of get().
	 */
	private WeakReference<NChartValueAxisDataSource> dataSource;
	
	/**
	 * Seeded from the native axis in the constructor and updated only by setColor; getColor
	 * returns this copy, so a change made directly on the native axis does not show here.
	 */
	private int color;
	private NChartFont font;
	private int textColor;
	private final NChartAxisTick majorTicks;
	private final NChartAxisTick minorTicks;
	private final NChartAxisTick tinyTicks;
	private final NChartLabel caption;
	private String[] ticks;
	private WeakReference<NChartValueAxisDelegate> delegate;
	private NChartAxisPositionCoord positionCoordX;
	private NChartAxisPositionCoord positionCoordY;
	private NChartAxisPositionCoord positionCoordZ;
	
	/**
	 * Created by the first addMark call and null until then, which is why getMarks, removeMark and
	 * removeAllMarks all check for null.
	 */
	ArrayList<NChartValueAxisMark> marks;
	
	/**
	 * Keeps the wrapper object so getLineDash returns what the caller passed in, not the native
	 * dash.
	 */
	NChartLineDash m_lineDash;
	
	public NChartValueAxis(Chart3DValueAxis valueAxis3D, NChart parent) {
		this.valueAxis3D = valueAxis3D;
		setChart(parent);

		this.color = NChartTypesConverter.convertColor(valueAxis3D.color());
		this.font = NChartTypesConverter.convertFont(valueAxis3D.font());
		this.textColor = NChartTypesConverter.convertColor(valueAxis3D.textColor());
		this.majorTicks = new NChartAxisTick(valueAxis3D.majorTicks());
		this.minorTicks = new NChartAxisTick(valueAxis3D.minorTicks());
		this.tinyTicks = new NChartAxisTick(valueAxis3D.tinyTicks());
		this.caption =  new NChartLabel(valueAxis3D.caption(), parent);
		// A position wrapper is built only when the native axis reports that coordinate; otherwise
		// the matching getter returns null.
		if(valueAxis3D.positionX() != null){
			this.positionCoordX = new NChartAxisPositionCoord(valueAxis3D.positionX());
		} else{
			this.positionCoordX = null;
		}
		if(valueAxis3D.positionY() != null){
			this.positionCoordY = new NChartAxisPositionCoord(valueAxis3D.positionY());
		} else{
			this.positionCoordY = null;
		}
		if(valueAxis3D.positionZ() != null){
			this.positionCoordZ = new NChartAxisPositionCoord(valueAxis3D.positionZ());
		} else{
			this.positionCoordZ = null;
		}
		
		// The native axis calls back the "tickTapped" method below by name.
		valueAxis3D.tickTappedCB(this, "tickTapped", true);
	}
	
	/**
	 * Passing null for target and method name unregisters the tap callback, so the native axis
	 * stops calling tickTapped on this wrapper; call this before the wrapper is dropped.
	 */
	public void cleanup(){
		if(this.valueAxis3D != null){
			this.valueAxis3D.tickTappedCB(null, null, true);
		}
	}
	
	/**
	 * Unlike getStep, this returns the native step only in date mode and 0 otherwise.
	 */
	public double getDateStep(){
		if (valueAxis3D.hasDates()) {
			return valueAxis3D.step();
		} else {
			return 0;
		}
	}
	
	/**
	 * A null mark is ignored. The mark goes into both the Java list and the native axis so that
	 * getMarks and drawing stay in step. Duplicates are not checked, so adding the same mark twice
	 * stores it twice.
	 */
	public void addMark(NChartValueAxisMark mark) {
		if (mark != null) {
			if (marks == null) {
				marks = new ArrayList<NChartValueAxisMark>();
			}
			marks.add(mark);
			valueAxis3D.addMark(mark.getValueAxisMark3D());
		}
	}
	
	public void calcOptimalMinTickSpacing(){
		valueAxis3D.calcOptimalMinTickSpacing();
	}
	
	/**
	 * Null input gives null output. Null entries are skipped, so the result can be shorter than
	 * the input: {"a", null, "b"} gives a two-element array.
	 */
	public NArray convertTicks(String[] ticks){
		if(ticks == null){
			return null;
		}
		
		NMutableArray arr = NMutableArray.mutableArray();
		for(String tick : ticks){
			if(tick != null){
				arr.addObject(NString.stringWithJString(tick));
			}
		}
		
		return arr;
	}
	
	public void fitZoomByMinTickSpacing(float start, float end){
		valueAxis3D.fitZoomByMinTickSpacing(start, end);
	}
	
	public NChartLabel getCaption() {
		return caption;
	}

	public int getColor() {
		return color;
	}

	public NChartValueAxisDataSource getDataSource() {
		return (dataSource == null ? null : dataSource.get());
	}

    /**
     * The time value is truncated to long and handed to Date as milliseconds since the epoch. The
     * data source's string, or null when there is no data source, is then passed to
     * stringWithJString.
     */
    public NString getDateToString(NDate time, double step){
        Date date = new Date((long)time.diffTimeIntervalSince1970());
		return NString.stringWithJString(this.dataSource != null && this.dataSource.get() != null ? 
				(String)this.dataSource.get().dateToString(date, step, this) : null);
    }

	public NChartValueAxisDelegate getDelegate() {
		return (delegate == null ? null : delegate.get());
	}
	
	public NString getDoubleToString(double value) {
		return NString.stringWithJString(this.dataSource != null && this.dataSource.get() != null ? 
				(String)this.dataSource.get().doubleToString(value, this) : null);
	}
	
	/**
	 * The result goes through convertTicks, so a null answer from the data source stays null.
	 */
	public NArray getExtraTicksFromDataSource() {
		String[] rtn = (this.dataSource != null && this.dataSource.get() != null ? 
				(String[])this.dataSource.get().extraTicks(this) : null);
		return convertTicks(rtn);
	}

	public NChartFont getFont() {
		return font;
	}

	public NChartValueAxisKind getKind() {
		// The native integer is used directly as an index into the enum values, so it must be a
		// valid ordinal of NChartValueAxisKind.
		return NChartValueAxisKind.values()[valueAxis3D.kind()];
	}

	/**
	 * Reads the alignment as an ordinal index; setLabelsAlignment writes ordinal() back, which
	 * keeps the two directions consistent.
	 */
	public NChartAxisLabelsAlignment getLabelsAlignment() {
		return NChartAxisLabelsAlignment.values()[valueAxis3D.labelsAlignment()];
	}
	
	public float getLabelsAngle() {
		return valueAxis3D.labelsAngle();
	}
	
	public NChartLineBreakMode getLabelsLineBreakMode(){
		return NChartTypesConverter.convertLineBreakMode(valueAxis3D.labelsLineBreakMode());
	}

	public double getLength() {
		return valueAxis3D.length();
	}
	
	/**
	 * The data source's length is narrowed to float before wrapping, so double precision is lost.
	 */
	public NNumber getLengthFromDataSource() {
		Number rtn = this.dataSource != null && this.dataSource.get() != null ? 
				(Number)this.dataSource.get().length(this) : null;
		return (rtn != null ? NNumber.numberWithFloat(rtn.floatValue()) : null);
	}
	
	public NChartLineDash getLineDash(){
		return this.m_lineDash;
	}

	public double getLogarithmBase() {
		return valueAxis3D.logarithmBase();
	}

	public NChartAxisTick getMajorTicks() {
		return majorTicks;
	}
	
	/**
	 * Always returns a new array, empty when no mark was ever added and never null.
	 */
	public NChartValueAxisMark[] getMarks(){
		if (marks == null) {
			return new NChartValueAxisMark[0];
		}
		return marks.toArray(new NChartValueAxisMark[marks.size()]);
	}

	/**
	 * In date mode, the native maximum is truncated to long and read as milliseconds; otherwise
	 * the result is null.
	 */
	public Date getMaxDate() {
		if(valueAxis3D.hasDates()){
			return new Date((long)valueAxis3D.maxValue());
		}
		
		return null;
	}
	
	/**
	 * In date mode the data source's maxDate is returned as its millisecond time in an int64
	 * number; otherwise max is returned as a double. A missing data source or a null answer gives
	 * null.
	 */
	public NNumber getMaxFromDataSource() {
		if (this.dataSource != null && this.dataSource.get() != null) {
			if (valueAxis3D.hasDates()) {
				Date rtn = (Date) this.dataSource.get().maxDate(this);
				if (rtn != null) {
					return NNumber.numberWithInt64(rtn.getTime());
				} else
					return null;
			} else {
				Number rtn = (Number) this.dataSource.get().max(this);
				if (rtn != null) {
					return NNumber.numberWithDouble(rtn.doubleValue());
				} else
					return null;
			}
		} else
			return null;
	}

	public float getMaxLabelLength() {
		return valueAxis3D.maxLabelWidth();
	}

	public double getMaxValue() {
		return valueAxis3D.maxValue();
	}

	public Date getMinDate() {
		if(valueAxis3D.hasDates()){
			return new Date((long)valueAxis3D.minValue());
		}
		
		return null;
	}
	
	/**
	 * Mirrors getMaxFromDataSource, using minDate in date mode and min otherwise.
	 */
	public NNumber getMinFromDataSource() {
		if (this.dataSource != null && this.dataSource.get() != null) {
			if (valueAxis3D.hasDates()) {
				Date rtn = (Date) this.dataSource.get().minDate(this);
				if (rtn != null) {
					return NNumber.numberWithInt64(rtn.getTime());
				} else
					return null;
			} else {
				Number rtn = (Number) this.dataSource.get().min(this);
				if (rtn != null) {
					return NNumber.numberWithDouble(rtn.doubleValue());
				} else
					return null;
			}
		} else
			return null;
	}

	public float getMinTickSpacing() {
		return valueAxis3D.minTickSpacing();
	}
	
	public double getMinValue(){
		return valueAxis3D.minValue();
	}

	public NChartAxisTick getMinorTicks() {
		return minorTicks;
	}

	public NString getNameFromDataSource() {
		String rtn = this.dataSource != null && this.dataSource.get() != null ? 
				(String)this.dataSource.get().name(this) : null;
		return (rtn != null ? NString.stringWithJString(rtn) : null);
	}
	
	public NChartAxisPositionCoord getPositionX(){
		return this.positionCoordX;
	}
	
	public NChartAxisPositionCoord getPositionY(){
		return this.positionCoordY;
	}
	
	public NChartAxisPositionCoord getPositionZ(){
		return this.positionCoordZ;
	}
	
	public boolean getReferenceValueInZero(){
		return valueAxis3D.referenceValueInZero();
	}

	public double getStep() {
		return valueAxis3D.step();
	}

	/**
	 * hasDates picks between dateStep and step, and both results are returned as doubles.
	 */
	public NNumber getStepFromDataSource() {
		if (this.dataSource != null && this.dataSource.get() != null) {
			Number rtn;
			if (valueAxis3D.hasDates()) {
				rtn = this.dataSource.get().dateStep(this);
			} else {
				rtn = this.dataSource.get().step(this);
			}

			if (rtn != null) {
				return NNumber.numberWithDouble(rtn.doubleValue());
			}
		}

		return null;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getThickness() {
		return valueAxis3D.thickness();
	}
	
	/**
	 * The native tick count is narrowed to int.
	 */
	public int getTickCount(){
		return (int) valueAxis3D.tickCount();
	}

	public String[] getTicks() {
		return ticks;
	}

	public NArray getTicksFromDataSource() {
		String[] rtn = this.dataSource != null && this.dataSource.get() != null ? 
				(String[])this.dataSource.get().ticks(this) : null;
		return convertTicks(rtn);
	}

	public int getTinyTickIntervalsPerInterval() {
		return (int)valueAxis3D.tinyTickIntervalsPerInterval();
	}
	
	public NChartAxisTick getTinyTicks() {
		return tinyTicks;
	}
	
	public boolean hasDates() {
		return valueAxis3D.hasDates();
	}

	public boolean hasOffset() {
		return valueAxis3D.hasOffset();
	}
	
	public boolean isAlwaysShowZero() {
		return valueAxis3D.alwaysShowZero();
	}

	public boolean isCaptionIn3D() {
		return valueAxis3D.captionIn3D();
	}

	public boolean isCaptionReversed() {
		return valueAxis3D.isCaptionReversed();
	}

	public boolean isFlipped() {
		return valueAxis3D.isFlipped();
	}

	public boolean isLabelsIn3D() {
		return valueAxis3D.labelsIn3D();
	}

	public boolean isLabelsVisible() {
		return valueAxis3D.labelsVisible();
	}
	
	public boolean isLineVisible() {
		return valueAxis3D.lineVisible();
	}
	
	public boolean isLogarithmic(){
		return valueAxis3D.isLogarithmic();
	}
	
	@Override
	public boolean isVisible(){
		return valueAxis3D.visible();
	}
	
	/**
	 * The Java list is cleared only if it exists, but the native marks are always cleared.
	 */
	public void removeAllMarks(){
		if(marks != null){
			marks.clear();
		}
		valueAxis3D.removeAllMarks();
	}
	
	/**
	 * Nothing happens unless addMark has run at least once. List removal uses equals and drops
	 * only the first match.
	 */
	public void removeMark(NChartValueAxisMark mark){
		if (mark != null && marks != null) {
			marks.remove(mark);
			valueAxis3D.removeMark(mark.getValueAxisMark3D());
		}
	}

	public void setAlwaysShowZero(boolean alwaysShowZero) {
		valueAxis3D.setAlwaysShowZero(alwaysShowZero);
	}

	public void setCaptionIn3D(boolean captionIn3D) {
		valueAxis3D.setCaptionIn3D(captionIn3D);
	}

	public void setCaptionReversed(boolean value) {
		valueAxis3D.setIsCaptionReversed(value);
	}
	
	public void setColor(int color) {
		this.color = color;
		valueAxis3D.setColor(NChartTypesConverter.convertColor(this.color));
	}

	/**
	 * A null argument is wrapped as well, so getDataSource then returns null. Because the
	 * reference is weak, the caller must keep its own strong reference to the data source.
	 */
	public void setDataSource(NChartValueAxisDataSource dataSource) {
		this.dataSource = new WeakReference<NChartValueAxisDataSource>(dataSource);
	}

	public void setDelegate(NChartValueAxisDelegate delegate) {
		this.delegate = new WeakReference<NChartValueAxisDelegate>(delegate);
	}
	
	public void setFlipped(boolean value) {
		valueAxis3D.setIsFlipped(value);
	}
	
	public void setFont(NChartFont font) {
		this.font = font;
		valueAxis3D.setFont(NChartTypesConverter.convertFont(font));
	}

	public void setHasDates(boolean hasDates) {
		valueAxis3D.setHasDates(hasDates);
	}
	
	public void setHasOffset(boolean hasOffset) {
		valueAxis3D.setHasOffset(hasOffset);
	}
	
	public void setLabelsAlignment(NChartAxisLabelsAlignment alignment){
		valueAxis3D.setLabelsAlignment(alignment.ordinal());
	}
	
	public void setLabelsAngle(float angle) {
		valueAxis3D.setLabelsAngle(angle);
	}

	public void setLabelsIn3D(boolean labelsIn3D) {
		valueAxis3D.setLabelsIn3D(labelsIn3D);
	}
	
	public void setLabelsLineBreakMode(NChartLineBreakMode lineBreakMode){
		valueAxis3D.setLabelsLineBreakMode(NChartTypesConverter.convertLineBreakMode(lineBreakMode));
	}

	public void setLabelsVisible(boolean labelsVisible) {
		valueAxis3D.setLabelsVisible(labelsVisible);
	}

	public void setLineDash(NChartLineDash lineDash)
	{
		m_lineDash = lineDash;
		// Passing null clears the native dash; otherwise the wrapper's native dash object is
		// handed over.
		valueAxis3D.setLineDash((lineDash == null ? null : lineDash.lineDash3D()));
	}

	public void setLineVisible(boolean lineVisible) {
		valueAxis3D.setLineVisible(lineVisible);
	}
	
	/**
	 * Only positive bases are applied. Zero or a negative base is logged and ignored, and the
	 * previous base stays in place.
	 */
	public void setLogarithmBase(double base){
		if(base > 0){
			valueAxis3D.setLogarithmBase(base);
		} else{
			Log.w("NChart3D", String.format("Logarithm base cannot be less than 0 but %f given. Changing is prevented.", base));
		}
	}
	
	public void setLogarithmic(boolean isLogarithmic){
		valueAxis3D.setIsLogarithmic(isLogarithmic);
	}

	public void setMaxLabelLength(float width) {
		valueAxis3D.setMaxLabelWidth(width);
	}

	public void setMinTickSpacing(float spacing){
		valueAxis3D.setMinTickSpacing(spacing);
	}
	
	public void setReferenceValueInZero(boolean value){
		valueAxis3D.setReferenceValueInZero(value);
	}
	
	public void setShouldAutoFitZoomByMinTickSpacing(boolean should){
		valueAxis3D.setShouldAutoFitZoomByMinTickSpacing(should);
	}
	
	public void setShouldBeautifyMinAndMax(boolean should){
		valueAxis3D.setShouldBeautifyMinAndMax(should);
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		valueAxis3D.setTextColor(NChartTypesConverter.convertColor(this.textColor));
	}

	public void setThickness(float thickness) {
		valueAxis3D.setThickness(thickness);
	}
	
	public void setTinyTickIntervalsPerInterval(int tinyTickIntervalsPerInterval){
		valueAxis3D.setTinyTickIntervalsPerInterval(tinyTickIntervalsPerInterval);
	}
	
	@Override
	public void setVisible(boolean visible){
		valueAxis3D.setVisible(visible);
	}
	
	public boolean shouldAutoFitZoomByMinTickSpacing(){
		return valueAxis3D.shouldAutoFitZoomByMinTickSpacing();
	}
	
	public boolean shouldBeautifyMinAndMax(){
		return valueAxis3D.shouldBeautifyMinAndMax();
	}
	
	/**
	 * Native tap callback registered in the constructor. The axis argument is not used, and a null
	 * NString becomes a null String. The tap is dropped when no delegate is set or the delegate
	 * has been collected.
	 */
	public void tickTapped(Chart3DValueAxis axis, NString tickStr, double tickValue){
		if(delegate != null && delegate.get() != null){
			String converted = (tickStr != null ? tickStr.jString() : null);
			delegate.get().tickTapped(converted, tickValue, this);
		}
	}
	
	/**
	 * The native array must hold at least two NNumbers, from at index 0 and to at index 1. In date
	 * mode both are truncated to long milliseconds, so a value of 1000.9 becomes Date(1000).
	 */
	public NChartValueAxisRange visibleRange(){
		NArray tmp = valueAxis3D.visibleValuesRangeDroid();
		double from = ((NNumber)tmp.objectAtIndex(0)).doubleValue();
		double to = ((NNumber)tmp.objectAtIndex(1)).doubleValue();
		if(valueAxis3D.hasDates()){
			return new NChartValueAxisRange(new Date((long)from), new Date((long)to));
		}
		return new NChartValueAxisRange(from, to);
	}
	
	public void zoomToRegion(float screen_x, float screen_y, float screen_width, float screen_height){
		valueAxis3D.zoomToRegion( screen_x, screen_y, screen_width, screen_height);
	}
	
	/**
	 * Both dates must be non-null; they are passed as millisecond timestamps along with the screen
	 * point.
	 */
	public void zoomToRegion(Date fromDate, Date toDate, float screen_x, float screen_y){
		valueAxis3D.zoomToRegion(fromDate.getTime(), toDate.getTime(), screen_x, screen_y);
	}

}
