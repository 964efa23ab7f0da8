/*
 * Integer rectangle: an origin x, y and a width and height as long values, set only in the
 * constructor and read through getters.
 */
package com.evnezo.NFoundation;

public class NIntRect {
	public NIntRect(long x, long y, long width, long height) {
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}

	public long x() {
		return m_x;
	}

	public long y() {
		return m_y;
	}

	public long width() {
		return m_width;
	}

	public long height() {
		return m_height;
	}


	private long m_x;
	private long m_y;
	private long m_width;
	private long m_height;
}
