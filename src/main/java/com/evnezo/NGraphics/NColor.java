package com.evnezo.NGraphics;

import com.evnezo.NFoundation.NObject;

/**
 * Color object of the graphics layer: red, green, blue and alpha components from 0 to 255.
 */
public class NColor extends NObject {
	public static NColor colorWithRGBA(int r, int g, int b, int a) {
		NColor c = new NColor();
		c.m_r = r;
		c.m_g = g;
		c.m_b = b;
		c.m_a = a;
		return c;
	}

	public static NColor whiteColor() {
		return colorWithRGBA(255, 255, 255, 255);
	}

	public int r() {
		return m_r;
	}

	public int g() {
		return m_g;
	}

	public int b() {
		return m_b;
	}

	public int a() {
		return m_a;
	}

	/** The color as one Android ARGB int. */
	public int color() {
		return (m_a << 24) | (m_r << 16) | (m_g << 8) | m_b;
	}

	/** Equal when the other object is an NColor with the same components. */
	@Override
	public boolean isEqual(NObject object) {
		return object instanceof NColor && ((NColor) object).color() == color();
	}

	private int m_r;
	private int m_g;
	private int m_b;
	private int m_a;
}
