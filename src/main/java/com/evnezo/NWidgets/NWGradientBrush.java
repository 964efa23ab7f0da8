package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObjectNonExistent;

/**
 * Brush that fills with a gradient through its gradient stops (NWGradientStop objects).
 */
public abstract class NWGradientBrush extends NWBrush {
	public NWGradientBrush(NObjectNonExistent ose) {
		super(ose);
	}

	public NArray gradientStops() {
		return m_gradientStops;
	}

	public void setGradientStops(NArray gradientStops) {
		m_gradientStops = gradientStops;
	}

	private NArray m_gradientStops;
}
