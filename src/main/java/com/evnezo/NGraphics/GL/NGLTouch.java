/*
 * One touch whose location and phase are set by the touch factory and can be replaced later by the
 * setters; NGLMultiTouchEvent reads both once when it is built.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NPoint;

/**
 * One touch: its location and phase (0 down, 1 move, 2 up).
 */
public class NGLTouch extends NObject {
	public static NGLTouch touch(NPoint location, int phase) {
		NGLTouch t = new NGLTouch();
		t.m_location = location;
		t.m_phase = phase;
		return t;
	}

	public NPoint location() {
		return m_location;
	}

	public void setLocation(NPoint location) {
		m_location = location;
	}

	public int phase() {
		return m_phase;
	}

	public void setPhase(int phase) {
		m_phase = phase;
	}

	private NPoint m_location;
	private int m_phase;
}
