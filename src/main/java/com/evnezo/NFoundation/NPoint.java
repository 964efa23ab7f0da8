package com.evnezo.NFoundation;

/**
 * Double point, the counterpart of NRect: x and y, with no setters and no equals override.
 */
public class NPoint {
	public NPoint(double x, double y) {
		m_x = x;
		m_y = y;
	}

	public double x() {
		return m_x;
	}

	public double y() {
		return m_y;
	}

	private double m_x;
	private double m_y;
}
