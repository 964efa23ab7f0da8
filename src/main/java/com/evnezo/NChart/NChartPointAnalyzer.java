package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPointAnalyzer;

/**
 * Abstract base class for all point analyzers.
 */
abstract public class NChartPointAnalyzer {

	protected Chart3DPointAnalyzer analizer;

	/**
	 * To subclass NChartPointAnalyzer the "analyzePoints:" method needs
	 * to be overrided. Implementation needs to perform dimension specific
	 * points analysis and return the analyzed points.
	 *
	 * @param 	points 	Points for analyze
	 *
	 * @return Analyzed points.
	 *
	 */
	public NChartPoint[] analyzePoints(NChartPoint[] points) {
		// The base implementation returns null, so callers must handle null unless a subclass
		// overrides this method.
		return null;
	};

	/**
	 * To subclass NChartPointAnalyzer the "analyzePoints:atIndex:" method needs
	 * to be overrided. The implementations needs to analyze the given points
	 * and return the analyzed points.
	 *
	 * @param 	points 	Points for analyze.
	 * @param	index	The index of the point in the series.
	 *
	 * @return	Analyzed points.
	 *
	 */
	public NChartPoint[] analyzePoints(NChartPoint[] points, int index) {
		// Like the single-argument form, the base version returns null; a subclass that analyzes
		// per index has to override this overload separately.
		return null;
	};

	public Chart3DPointAnalyzer analyzer3D() { return analizer; }

	/**
	 * Replaces the wrapped 3D analyzer. All four dimension accessors below go through this field,
	 * so it must be assigned before any of them is called.
	 */
	public void assignAnalyzer3D(Chart3DPointAnalyzer analyzer3D) { analizer = analyzer3D; }

	/**
	 * The step dimension of the analyzer.
	 */
	public NChartValue getStepDimension() {
		// Reads the dimension from the 3D analyzer each time rather than caching it.
		return NChartTypesConverter.convertChartValue(analizer.stepDimension());
	}

	/**
	 * The value dimension of the analyzer.
	 */
	public NChartValue getValueDimension() {
		return NChartTypesConverter.convertChartValue(analizer.valueDimension());
	}

	/**
	 * Sets the step dimension of the analyzer.
	 */
	public void setStepDimension(NChartValue dimension){
		analizer.setStepDimension(NChartTypesConverter.convertChartValue(dimension));
	}

	/**
	 * Sets the value dimension of the analyzer.
	 */
	public void setValueDimension(NChartValue dimension){
		analizer.setValueDimension(NChartTypesConverter.convertChartValue(dimension));
	}
}
