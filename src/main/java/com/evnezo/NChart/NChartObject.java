/*
 * Base for chart parts that refer back to their chart through a weak reference, so a part never
 * keeps its chart alive. getChart returns null when no chart was set or the chart has been
 * collected.
 */
package com.evnezo.NChart;

import java.lang.ref.WeakReference;

public abstract class NChartObject {
	
	private WeakReference<NChart> chart;
	
	
	public NChart getChart(){
		return chart == null? null: chart.get();
	}
	
	public boolean isVisible() {
		return true;
	}
	
	public void setChart(NChart chart){
		this.chart = new WeakReference<NChart>(chart);
	}

	public void setVisible(boolean visible) {	}
}
