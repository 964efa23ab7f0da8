/*
 * Wraps a Chart3DFunnelSeries created in the constructor and stored in the inherited series3D
 * field. The radius getters and setters cast that field back to the funnel type and forward each
 * call, so no radius is cached here.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DFunnelSeries;

public class NChartFunnelSeries extends NChartSolidSeries {
	// ========================================================================
	// Constructors
	// ========================================================================

	public NChartFunnelSeries() {
		super();
		// Each accessor below casts series3D to Chart3DFunnelSeries, so the field must keep
		// holding this funnel object or those calls throw ClassCastException.
		series3D = Chart3DFunnelSeries.funnelSeries();
	}

	// ========================================================================
	// Getters and Setters
	// ========================================================================
	public float getBottomRadius() { return ((Chart3DFunnelSeries)series3D).bottomRadius(); }
	public float getTopRadius() { return ((Chart3DFunnelSeries)series3D).topRadius(); }

	public void setBottomRadius(float aBottomRadius) { ((Chart3DFunnelSeries)series3D).setBottomRadius(aBottomRadius); }
	public void setTopRadius(float aTopRadius) { ((Chart3DFunnelSeries)series3D).setTopRadius(aTopRadius); }
}
