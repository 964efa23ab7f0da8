package com.evnezo.NFoundation;

/**
 * Date object of the foundation layer: a time in milliseconds since 1970, as the callers pass it
 * from java.util.Date.getTime() and read it back into a java.util.Date.
 */
public class NDate extends NObject {
	public static NDate dateWithTimeIntervalSince1970(long time) {
		NDate d = new NDate();
		d.m_time = time;
		return d;
	}

	/** The time this date holds, in milliseconds since 1970. */
	public double diffTimeIntervalSince1970() {
		return m_time;
	}

	private long m_time;
}
