/*
 * Holds four margin values that are set once in the constructor and only read afterwards, through
 * one getter per side, with no validation.
 */
package com.evnezo.NGraphics.GL;

/**
 * Holds four double margin values.
 *
 */
public class NGLMargin {
	private double m_left;
	private double m_right;
	private double m_bottom;
	private double m_top;

	/**
	 * Arguments go left, right, bottom, top, the same order setMarginDouble and setPaddingDouble
	 * take.
	 */
	public NGLMargin(double left, double right, double bottom, double top) {
		m_left = left;
		m_right = right;
		m_bottom = bottom;
		m_top = top;
	}

	public double bottom() {
		return m_bottom;
	}

	public double left() {
		return m_left;
	}

	public double right() {
		return m_right;
	}

	public double top() {
		return m_top;
	}
}
