package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/**
 * Base of the brushes that fill chart shapes. It holds the brush opacity and shading model; each
 * kind of brush scales its own colors.
 */
public abstract class NWBrush extends NObject {
	public NWBrush(NObjectNonExistent ose) {
		super(ose);
	}

	/** Additional opacity of the brush, multiplied with the alpha of its colors. */
	public double opacity() {
		return m_opacity;
	}

	public void setOpacity(double opacity) {
		m_opacity = opacity;
	}

	/** Shading model code, the ordinal of NChartShadingModel. */
	public int shadingModel() {
		return m_shadingModel;
	}

	public void setShadingModel(int shadingModel) {
		m_shadingModel = shadingModel;
	}

	public abstract void scaleColor(float r, float g, float b);

	public abstract void scaleColorHSV(float h, float s, float v);

	private double m_opacity = 1.0;
	private int m_shadingModel;
}
