/*
 * Location and length pair of long values, fixed at construction; nothing checks them, so negative
 * values are stored as given.
 */
package com.evnezo.NFoundation;

public class NRange {
	public NRange(long location, long length) {
		m_location = location;
		m_length = length;
	}

	public long location() {
		return m_location;
	}

	public long length() {
		return m_length;
	}

	private long m_location;
	private long m_length;

}
