/*
 * Pinch event that only directionalZoomEvent can build, through the private constructor; location,
 * phase and touch count go to NGLHiLevelEvent, while the x and y scales and the angle are kept in
 * final fields here.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NPoint;

/**
 * Pinch gesture: the scale along x and y and the angle that picks the zoom direction.
 */
public class NGLDirectionalZoomEvent extends NGLHiLevelEvent {
	public static NGLDirectionalZoomEvent directionalZoomEvent(NPoint location, int phase, int touchCount,
			float scaleX, float scaleY, float angle) {
		return new NGLDirectionalZoomEvent(location, phase, touchCount, scaleX, scaleY, angle);
	}

	private NGLDirectionalZoomEvent(NPoint location, int phase, int touchCount, float scaleX, float scaleY, float angle) {
		// The base keeps location, phase and touch count; shouldPickColor starts false.
		super(location, phase, touchCount);
		m_scaleX = scaleX;
		m_scaleY = scaleY;
		m_angle = angle;
	}

	public float scaleX() {
		return m_scaleX;
	}

	public float scaleY() {
		return m_scaleY;
	}

	public float angle() {
		return m_angle;
	}

	private final float m_scaleX;
	private final float m_scaleY;
	private final float m_angle;
}
