/*
 * Wraps a native Chart3DPoint and keeps Java state objects beside it: either a single state or an
 * array of states indexed by the owning chart's time index. Tooltip and label are passed to the
 * native point and bound to the series' chart. The series is held through a weak reference.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPoint;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNull;

import java.lang.ref.WeakReference;

public class NChartPoint {
	
    public NChartPoint() {		
	}
    
    public NChartPoint(Chart3DPoint point3D) {
		this.point3D = point3D;
		int count = (int) point3D.statesCount();
		// A single native state fills singleState and leaves states null. Any other count,
		// including 0, builds the states array, so a point with zero states gives null from
		// getCurrentState.
		if (count == 1) {
			singleState = new NChartPointState(point3D.defaultState());
		} else {
			states = new NChartPointState[count];
			for (int index = 0; index < count; index++)
				states[index] = new NChartPointState(point3D.state(index));
		}
	}

    public NChartPoint(NChartPointState state, NChartSeries series) {
		point3D = Chart3DPoint.pointWithSingleState(state.getPointState3D());
		this.singleState = state;		
		this.series = new WeakReference<NChartSeries>(series);
	}

    public NChartPoint(NChartPointState states[], NChartSeries series) {
		NMutableArray stateArray = NMutableArray.mutableArray();

		for (NChartPointState s : states)
			if (s != null)
				stateArray.addObject(s.getPointState3D());
			else
				stateArray.addObject(NNull.theNull());

		point3D = Chart3DPoint.pointWithStates(stateArray);
		this.states = states;
		this.series = new WeakReference<NChartSeries>(series);
	}

	public NChartPointState getCurrentState() {
		if (states != null) {
			int timeIndex = 0;
			// Without a chart, the time index stays 0. An index past the end falls back to the
			// first state: with 3 states and time index 5, states[0] is returned.
			if (series.get().series3D.chart() != null)
				timeIndex = (int)series.get().series3D.chart().timeIndex();
			if (timeIndex < states.length)
				return states[timeIndex];
			
			if (states.length > 0)
				return states[0];
			
			return null;
		} else
			return singleState;
	}

	public int getCurrentStateIndex() {
		if (states != null) {
			int timeIndex = 0;
			if (series.get().series3D.chart() != null)
				timeIndex = (int)series.get().series3D.chart().timeIndex();
			// Matches the choice made by getCurrentState, returning 0 for a single-state point or
			// an out-of-range time index.
			if (timeIndex < states.length)
				return timeIndex;
		}
		
		return 0;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public float getHighlightShift() {
		return point3D.highlightShift();
	}

	public NChartTooltip getLabel() {
		return label;
	}

	public Chart3DPoint getPoint3D() {
		return point3D;
	}

	public NChartSeries getSeries() {
		return this.series == null ? null : this.series.get();
	}

	public NChartPointState[] getStates() {
		return this.states;
	}

	public NChartTooltip getTooltip() {
		return tooltip;
	}

	public void highlight(int show, float animationTime, float decaySpeed) {
		point3D.highlight(show, animationTime, decaySpeed);
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
		point3D.setHighlightColor(NChartTypesConverter
				.convertColor(highlightColor));
	}

	public void setHighlightShift(float percentage) {
		point3D.setHighlightShift(percentage);
	}

	public void setLabel(NChartTooltip label) {
		// The old label is unbound from its chart before it is replaced. The new label is bound
		// only if the point already has a series; otherwise setSeries binds it later.
		if (this.label != null)
			this.label.setChart(null);

		this.label = label;

		if (this.label != null && getSeries() != null)
			this.label.setChart(getSeries().getChart());

		point3D.setLabel(this.label == null ? null : this.label.getTooltip3D());
	}

	public void setSeries(NChartSeries aval) {
		// A weak reference, so the point does not keep its series alive, and getSeries returns
		// null once the series is collected.
		series = new WeakReference<NChartSeries>(aval);

		if (label != null)
			label.setChart(aval == null ? null : aval.getChart());
		if (tooltip != null)
			tooltip.setChart(aval == null ? null : aval.getChart());
	}

	public void setTooltip(NChartTooltip tooltip) {
		if (this.tooltip != null)
			this.tooltip.setChart(null);

		this.tooltip = tooltip;

		if (tooltip != null && getSeries() != null)
			this.tooltip.setChart(getSeries().getChart());

		point3D.setTooltip(tooltip == null ? null : tooltip.getTooltip3D());
	}
	
   	/**
   	 * Package-visible so the analyzers can read it directly. It stays null after the no-argument
   	 * constructor.
   	 */
   	Chart3DPoint point3D;
	private NChartTooltip tooltip;
	private NChartTooltip label;
	public int tag;

	private NChartPointState singleState;
	private NChartPointState states[];

	private int highlightColor;

	WeakReference<NChartSeries> series;
}
