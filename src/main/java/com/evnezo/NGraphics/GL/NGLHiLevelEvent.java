package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NPoint;

/**
 * Gesture event passed to the chart: where it happened, its phase (0 began, 1 changed, 2 ended)
 * and how many touches it has.
 */
public class NGLHiLevelEvent extends NObject {
	NGLHiLevelEvent(NPoint location, int phase, int touchCount) {
		m_location = location;
		m_phase = phase;
		m_touchCount = touchCount;
	}

	public NPoint location() {
		return m_location;
	}

	public int phase() {
		return m_phase;
	}

	public int touchCount() {
		return m_touchCount;
	}

	/** Whether the event should pick the object under it by color (taps select points). */
	public void setShouldPickColor(boolean shouldPickColor) {
		m_shouldPickColor = shouldPickColor;
	}

	public boolean shouldPickColor() {
		return m_shouldPickColor;
	}

	private final NPoint m_location;
	private final int m_phase;
	private final int m_touchCount;
	private boolean m_shouldPickColor;
}
