/*
 * Rectangle of double values: origin x, y plus width and height, set only in the constructor and
 * exposed through read-only getters.
 */
package com.evnezo.NFoundation;

public class NRect {
	public NRect(double x, double y, double width, double height) {
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}

	public double x() {
		return m_x;
	}

	public double y() {
		return m_y;
	}

	public double width() {
		return m_width;
	}

	public double height() {
		return m_height;
	}


	private double m_x;
	private double m_y;
	private double m_width;
	private double m_height;
}
