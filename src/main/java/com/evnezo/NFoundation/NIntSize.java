/*
 * Integer width and height as long values, fixed at construction.
 */
package com.evnezo.NFoundation;

public class NIntSize {

	public NIntSize(long w, long h) {
		m_w = w;
		m_h = h;
	}

	public long width() {
		return m_w;
	}

	public long height() {
		return m_h;
	}

	private long m_w;
	private long m_h;

}
