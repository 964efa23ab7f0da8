package com.evnezo.NFoundation;

/**
 * Number object of the foundation layer, holding one double value.
 */
public class NNumber extends NObject {
	public static NNumber numberWithDouble(double value) {
		NNumber n = new NNumber();
		n.m_value = value;
		return n;
	}

	public static NNumber numberWithFloat(float value) {
		return numberWithDouble(value);
	}

	public static NNumber numberWithInt64(long value) {
		return numberWithDouble(value);
	}

	public double doubleValue() {
		return m_value;
	}

	/** Equal when the other object is an NNumber with the same value. */
	@Override
	public boolean isEqual(NObject object) {
		return object instanceof NNumber && ((NNumber) object).m_value == m_value;
	}

	private double m_value;
}
