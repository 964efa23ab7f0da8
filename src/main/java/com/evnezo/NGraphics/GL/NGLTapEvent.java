/*
 * Tap event that tapEvent builds, keeping its tap count.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NPoint;

/**
 * Tap gesture with its number of taps.
 */
public class NGLTapEvent extends NGLHiLevelEvent {
	public static NGLTapEvent tapEvent(NPoint location, int tapCount, int touchCount) {
		return new NGLTapEvent(location, tapCount, touchCount);
	}

	private NGLTapEvent(NPoint location, int tapCount, int touchCount) {
		// A tap is complete when reported, so its phase is always 2 (ended), whatever the tap
		// count.
		super(location, 2, touchCount);
		m_tapCount = tapCount;
	}

	public int tapCount() {
		return m_tapCount;
	}

	private final int m_tapCount;
}
