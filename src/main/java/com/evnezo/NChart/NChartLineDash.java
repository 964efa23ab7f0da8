/*
 * Keeps a float dash pattern array beside a Chart3DLineDash. setPattern copies the floats into an
 * NMutableArray of NNumber for the 3D object, while the phase is stored only in the 3D object. The
 * constructors chain so that the pattern is set before the phase.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DLineDash;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNumber;

public class NChartLineDash {
	/**
	 * Holds the caller's array reference, so editing that array afterwards changes getPattern's
	 * result but not the 3D pattern until setPattern is called again.
	 */
	private float m_pattern[];
	private Chart3DLineDash m_lineDash3D;

	public NChartLineDash() {
		super();
		this.m_lineDash3D = new Chart3DLineDash();
	}

	public NChartLineDash(float [] pattern)
	{
		this();
		this.setPattern(pattern);
	} // NChartLineDash


	public NChartLineDash(float [] pattern, float phase)
	{
		// Runs the pattern constructor first, then applies the phase to the same 3D object.
		this(pattern);
		this.setPhase(phase);
	} // NChartLineDash


	public float [] getPattern()
	{
		return this.m_pattern;
	} // pattern


	public float getPhase()
	{
		return (float)this.m_lineDash3D.phase();
	} // phase


	public Chart3DLineDash lineDash3D()
	{
		return this.m_lineDash3D;
	} // lineDash3D


	public void setPattern(float[] pattern)
	{
		this.m_pattern = pattern;

		if (pattern != null) {
			int len = pattern.length;
			NMutableArray ma = NMutableArray.mutableArray();
			// For example, {4, 2} becomes a two-element array of NNumber 4.0 and 2.0 in the same
			// order.
			for (int i = 0; i < len; i += 1)
			{
				ma.addObject(NNumber.numberWithFloat(pattern[i]));
			} // for (int i = 0; i < len; i += 1)
			this.m_lineDash3D.setPattern(ma);
		}
		else {
			// A null pattern clears the 3D pattern as well as the cached array.
			this.m_lineDash3D.setPattern(null);
		}
	} // setPattern


	public void setPhase(float phase)
	{
		this.m_lineDash3D.setPhase(phase);
	} // setPhase
} // NChartLineDash
