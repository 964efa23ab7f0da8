/*
 * Pan event that only panEvent can build; the base keeps location, phase and touch count, and this
 * class keeps the move delta and the wheel (momentum) delta as given.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NPoint;

/**
 * Pan gesture: the move delta and the wheel (momentum) delta.
 */
public class NGLPanEvent extends NGLHiLevelEvent {
	public static NGLPanEvent panEvent(NPoint location, int phase, int touchCount, NPoint delta, NPoint wheelDelta) {
		return new NGLPanEvent(location, phase, touchCount, delta, wheelDelta);
	}

	private NGLPanEvent(NPoint location, int phase, int touchCount, NPoint delta, NPoint wheelDelta) {
		super(location, phase, touchCount);
		m_delta = delta;
		m_wheelDelta = wheelDelta;
	}

	public NPoint delta() {
		return m_delta;
	}

	public NPoint wheelDelta() {
		return m_wheelDelta;
	}

	private final NPoint m_delta;
	private final NPoint m_wheelDelta;
}
