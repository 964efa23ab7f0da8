/*
 * Hosts an NChart on a GL view and turns the view's surface and gesture callbacks into high-level
 * events sent to the chart's Chart3D. The chart is built lazily by getChart on first use, and each
 * callback returns early while it is still null. Pan and pinch input is filtered by bit flags from
 * getUserInteractionMode: 1 and 2 gate y and x in move mode, 4 and 8 gate them otherwise, and
 * 0x10, 0x20 and 0x40 gate pinch zoom. m_isMove is fixed at pan phase 0 and cleared at phase 2 or
 * higher.
 */
package com.evnezo.NChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.evnezo.Chart3D.Chart3D;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.GL.NGLDirectionalZoomEvent;
import com.evnezo.NGraphics.GL.NGLHiLevelEvent;
import com.evnezo.NGraphics.GL.NGLMultiTouchEvent;
import com.evnezo.NGraphics.GL.NGLPanEvent;
import com.evnezo.NGraphics.GL.NGLTapEvent;
import com.evnezo.NGraphics.GL.NGLTouch;

public class NChartView extends NGLView {
	static final boolean DEBUG_LOG = false;
	static {
		NChart.initNativeLibrary();
	}
	private NChart m_chart;
	private boolean m_isMove;
	private NGLTouch m_touch;
	private final static String TAG = "NChartView";
	
	public NChartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	} 

	public NChartView(final Context context) {
		super(context);
	}
	  
	@Override
	public void onPause() {
		super.onPause();
		// Wakes any thread waiting in createScreenshot, because a paused surface draws no frame
		// that would wake it.
		mDroidRenderer.releaseScreenshot();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void cleanup() {
		if (m_chart != null)
			m_chart.cleanup();
		super.cleanup();
	}
	
	public NChart getChart() {
		// If Chart3D.chart3D returns null, null is returned and creation is tried again on the
		// next call.
		if (m_chart == null) {
			Chart3D c3d = Chart3D.chart3D(getNGLRenderManager());
			if (c3d != null) {
				m_chart = new NChart(c3d);
			}
		}
		return m_chart;
	}
	
	@Override
	public void NGLDroidViewChanged(int width, int height) {
		if (getChart() == null) return;
		getChart().getChart3D().setFrame(new NRect(0, 0, width, height));
	}
	
	@Override
	public void NGLDroidViewCreated() {
		if (getChart() == null) return;
		getChart().getChart3D().initGL();
	}

	@Override
	public void NGLDroidViewPan(final int phase, final NPoint location,
			int touchCount, final NPoint moveDelta, final NPoint wheelDelta) {
		if (getChart() == null) return;
		// The mode is decided only at phase 0 and kept for the whole gesture. For example, a
		// one-finger drag on a 3D chart gives m_isMove false, so bits 4 and 8 apply.
		if (phase == 0)
			m_isMove = !getChart().isDrawIn3D() || touchCount >= 2;
		// Outside move mode, extra fingers are reported as a single touch.
		if (!m_isMove && touchCount > 1)
			touchCount = 1;
		
		NPoint panDelta = moveDelta;
		NPoint wheelPanDelta = wheelDelta;
		
		// drop the x component when the interaction mode does not allow it
		if ((m_isMove && (getChart().getUserInteractionMode() & 2) == 0) ||
				(!m_isMove && (getChart().getUserInteractionMode() & 8) == 0)) {
			// The wheel delta keeps its x while the chart is in wheel mode. Example: in move mode
			// with flags 1, bit 2 is clear, so a move delta of (5,3) becomes (0,3).
			panDelta = new NPoint(0, moveDelta.y());
			if (!getChart().getChart3D().isInWheelMode())
				wheelPanDelta = new NPoint(0, wheelDelta.y());
		}
		
		// drop the y component when the interaction mode does not allow it
		if ((m_isMove && (getChart().getUserInteractionMode() & 1) == 0) ||
				(!m_isMove && (getChart().getUserInteractionMode() & 4) == 0)) {
			panDelta = new NPoint(panDelta.x(), 0);
			if (!getChart().getChart3D().isInWheelMode())
				wheelPanDelta = new NPoint(wheelPanDelta.x(), 0);
		}
		
		final NGLHiLevelEvent evt = NGLPanEvent.panEvent(
				location,
				phase,
				touchCount,
				panDelta,
				wheelPanDelta);

		getChart().getChart3D().dispatchEvent(evt);
		// Phase 2 or higher ends the gesture, so the next pan decides its mode again at phase 0.
		if (phase >= 2)
			m_isMove = false;
	}

	@Override
	public void NGLDroidViewPinch(final int phase, final NPoint location, final int touchCount,
			final float scaleX, final float scaleY, final float scaleAngle) {
		if (getChart() == null) return;
		int userAction = getChart().getUserInteractionMode();
		boolean allowZoom = (userAction & 0x40) != 0;
		boolean allowHZoom = (userAction & 0x20) != 0;
		boolean allowVZoom = (userAction & 0x10) != 0;
		
		float retAngle = 0f;
		boolean useDefaultAngle = true;
		// With two touches and conversion on, exactly one allowed flag maps to a fixed angle: only
		// 0x40 gives 1, only 0x20 gives 0, only 0x10 gives 2. No flags at all drops the pinch, and
		// any mix uses the finger angle.
		if (touchCount == 2) {
			if (getChart().shouldConvertZoomToAllowed()) {
				if (!allowZoom && !allowHZoom && !allowVZoom)
					return;
				if (allowZoom && !allowHZoom && !allowVZoom)
					retAngle = 1f;
				else if (!allowZoom && allowHZoom && !allowVZoom)
					retAngle = 0f;
				else if (!allowZoom && !allowHZoom && allowVZoom)
					retAngle = 2f;
				else
					useDefaultAngle = false;
			} else
				useDefaultAngle = false;
		}
		// For any touch count other than 2, useDefaultAngle stays true, so the angle is 0.
		float angle = useDefaultAngle ? retAngle : scaleAngle;
		int zoomDirection = getChart().getChart3D().zoomDirectionForAngle(angle);
		// Direction 0 means no zoom. Directions 1 and 4 need 0x40, 2 needs 0x20, 3 needs 0x10, and
		// any other direction passes unchecked.
		if (zoomDirection == 0)
			return;
		switch (zoomDirection) {
		case 1:
		case 4:
			if (! allowZoom)
				return;
			break;
		case 2:
			if (! allowHZoom)
				return;
			break;
		case 3:
			if (! allowVZoom)
				return;
			break;
		default:
			break;
		}
		final NGLHiLevelEvent evt = NGLDirectionalZoomEvent.directionalZoomEvent(
				location,
				phase,
				touchCount,
				scaleX,
				scaleY,
				angle);

		getChart().getChart3D().dispatchEvent(evt);
	}

	@Override
	public void NGLDroidViewRawTouch(final int phase, float ax, float ay) {
		if (getChart() == null) return;
		// One NGLTouch is kept and updated in place, so every raw-touch event carries the same
		// touch object.
		if (m_touch == null)
			m_touch = NGLTouch.touch(new NPoint(ax, ay), phase);
		else {
			m_touch.setLocation(new NPoint(ax, ay));
			m_touch.setPhase(phase);
		}
		final NGLHiLevelEvent evt = NGLMultiTouchEvent.multiTouchEvent(m_touch, 1);
		getChart().getChart3D().dispatchEvent(evt);
	}
	
	@Override
	public void NGLDroidViewRendering() {
	}
	
	@Override
	public void NGLDroidViewTap(final NPoint location) {
		if (getChart() == null) return;
		final NGLHiLevelEvent evt = NGLTapEvent.tapEvent(location, 1, 1);
		evt.setShouldPickColor(true);  // we want to pick color
		getChart().getChart3D().dispatchEvent(evt);
	}
	
	public Bitmap createScreenshot() {
		return mDroidRenderer.createScreenshot();
	}

}
