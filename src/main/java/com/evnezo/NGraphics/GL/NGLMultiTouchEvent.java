/*
 * Raw touch event that multiTouchEvent builds around one NGLTouch, which it keeps.
 */
package com.evnezo.NGraphics.GL;

/**
 * Raw touch event carrying the touch it reports.
 */
public class NGLMultiTouchEvent extends NGLHiLevelEvent {
	public static NGLMultiTouchEvent multiTouchEvent(NGLTouch touch, int touchCount) {
		return new NGLMultiTouchEvent(touch, touchCount);
	}

	private NGLMultiTouchEvent(NGLTouch touch, int touchCount) {
		// Location and phase are read from the touch once here, so later setters on the touch
		// leave this event unchanged.
		super(touch.location(), touch.phase(), touchCount);
		m_touch = touch;
	}

	public NGLTouch touch() {
		return m_touch;
	}

	private final NGLTouch m_touch;
}
