/*
 * Connects a GL texture view to the one chart it owns and turns the view's callbacks into chart
 * events. Creating the view builds the chart, resizing sets its frame, and deleting the view
 * cleans the chart up and drops it. Each gesture callback gets the chart through chartForPoint and
 * returns if there is none. It then reshapes the gesture by the chart's user interaction mode bits
 * and dispatches an event to Chart3D, with m_isMove shared across the phases of one pan.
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

public class NChartTextureView extends NGLTextureView {
	final static boolean DEBUG_LOG = false;
	private final static String TAG = "NChartTextureView";
	NChart m_chart;
	private NGLTouch m_touch;
	private boolean m_isMove;

	static {
		NChart.initNativeLibrary();
	}

	//-----------------------------------------------------------------------------------------
	//---------------------------------------------NGLTextureView

	public NChartTextureView(Context context) {
		super(context);
	}

	public NChartTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void NGLDroidViewChanged(int width, int height) {
		// Before the chart is created or after deletion the resize is dropped, so no frame is set.
		if (m_chart == null)
			return;

		// The frame starts at the origin and covers the whole view, e.g. 800 by 600 gives (0, 0,
		// 800, 600).
		NRect frame = new NRect(0, 0, width, height);
		m_chart.getChart3D().setFrame(frame);
	}

	@Override
	public void NGLDroidViewCreated() {
		createChart();
	}

	@Override
	public void NGLDroidViewDeleted() {
		if (m_chart != null)
			m_chart.cleanup();
		// Clearing both fields makes later callbacks return at their null checks, and the next raw
		// touch builds a new touch object.
		m_chart = null;
		m_touch = null;
	}

	@Override
	public void NGLDroidViewPan(int phase, NPoint location, int fingers, NPoint translation, NPoint velocity) {
		NChart chart = chartForPoint(location);
		if (chart == null)
			return;

		// Move mode is decided only at phase 0: it is on when the chart is not drawn in 3D or two
		// or more fingers are down.
		if (phase == 0) {
			m_isMove = !chart.isDrawIn3D() || fingers >= 2;
		}

		// Outside move mode, a pan with several fingers is reported as a one-finger pan.
		if (!m_isMove && fingers > 1)
			fingers = 1;

		// Horizontal motion is kept only if bit 2 is set in move mode, or bit 8 otherwise. When
		// the bit is clear, the x translation is zeroed, and so is the x velocity unless Chart3D
		// is in wheel mode. E.g. move mode with mode value 1 zeroes x here and keeps y below.
		if ((m_isMove && (chart.getUserInteractionMode() & 2) == 0) ||
				(!m_isMove && (chart.getUserInteractionMode() & 8) == 0)) {
			translation = new NPoint(0, translation.y());
			if(!chart.getChart3D().isInWheelMode()) {
				velocity = new NPoint(0, velocity.y());
			}
		}

		// Same test for vertical motion, using bit 1 in move mode and bit 4 otherwise.
		if ((m_isMove && (chart.getUserInteractionMode() & 1) == 0) ||
				(!m_isMove && (chart.getUserInteractionMode() & 4) == 0)) {
			translation = new NPoint(translation.x(), 0);
			if(!chart.getChart3D().isInWheelMode()) {
				velocity = new NPoint(velocity.x(), 0);
			}
		}

		NGLPanEvent event = NGLPanEvent.panEvent(location, phase, fingers, translation, velocity);

		chart.getChart3D().dispatchEvent(event);

		// From phase 2 on the flag is cleared, so it stays false until the next phase 0.
		if (phase >= 2)
			m_isMove = false;
	}

	@Override
	public void NGLDroidViewPinch(int phase, NPoint location, int fingers, float scale, float velocity, float angle) {
		NChart chart = chartForPoint(location);
		if (chart == null)
			return;

		// Bits 0x40, 0x20 and 0x10 allow the horizontal, vertical and diagonal zoom directions.
		int mode = chart.getUserInteractionMode();
		boolean horizontalAllowed = ((mode & 0x40) != 0);
		boolean verticalAllowed = ((mode & 0x20) != 0);
		boolean diagonalAllowed = ((mode & 0x10) != 0);

		// Stays 0 unless exactly two fingers are down, so other finger counts are resolved from
		// angle 0.
		float _angle = 0;
		if (fingers == 2) {
			boolean freeZoom = true;
			// With conversion on, exactly one allowed direction fixes the angle: horizontal gives
			// 1, vertical keeps 0, diagonal gives 2. If none is allowed the pinch is dropped, and
			// if two or more are allowed the gesture's own angle is used.
			if (chart.shouldConvertZoomToAllowed()) {
				if (horizontalAllowed || verticalAllowed || diagonalAllowed) {
					if (horizontalAllowed && !verticalAllowed && !diagonalAllowed) {
						_angle = 1.0f;
						freeZoom = false;
					}
					else if (!horizontalAllowed && verticalAllowed && !diagonalAllowed)
						freeZoom = false;
					else if (!horizontalAllowed && !verticalAllowed && diagonalAllowed) {
						_angle = 2.0f;
						freeZoom = false;
					}
				}
				else {
					return;
				}
			}

			if (freeZoom)
				_angle = angle;
		}
		// Directions 1 and 4 need the horizontal bit, 2 the vertical bit and 3 the diagonal bit;
		// other values skip these checks.
		int direction = chart.getChart3D().zoomDirectionForAngle(_angle);
		switch (direction) {
			case 1:
			case 4:
				if (!horizontalAllowed)
					return;
				break;
			case 2:
				if (!verticalAllowed)
					return;
				break;
			case 3:
				if (!diagonalAllowed)
					return;
		}
		// direction 0 means no zoom
		if (direction == 0)
			return;

		NGLDirectionalZoomEvent event = NGLDirectionalZoomEvent.directionalZoomEvent(location, phase, fingers, scale, velocity, _angle);
		chart.getChart3D().dispatchEvent(event);
	}

	@Override
	public void NGLDroidViewRawTouch(int state, float x, float y) {

		NChart chart = chartForPoint(new NPoint(x, y));
		if (chart == null)
			return;

		// One touch object is kept and updated in place, and each event reports a single touch.
		if(m_touch == null) {
			m_touch = NGLTouch.touch(new NPoint(x, y), state);
		}
		else {
			m_touch.setLocation(new NPoint(x, y));
			m_touch.setPhase(state);
		}
		NGLMultiTouchEvent event = NGLMultiTouchEvent.multiTouchEvent(m_touch, 1);
		chart.getChart3D().dispatchEvent(event);
	}

	@Override
	public void NGLDroidViewRendering() {
	}

	@Override
	public void NGLDroidViewTap(NPoint location) {

		NChart chart = chartForPoint(location);
		if (chart == null)
			return;

		NGLHiLevelEvent event = NGLTapEvent.tapEvent(location, 1, 1);
		event.setShouldPickColor(true);
		chart.getChart3D().dispatchEvent(event);
	}

	//-----------------------------------------------------------------------------------------
	//---------------------------------------------Interface

	public NChart chartForPoint(NPoint location) {
		// The location is ignored and the only chart is returned, which is null before creation or
		// after deletion.
		return m_chart;
	}
	
	public void createChart() {
		// Must run before the next line, which reads m_renderManager.
		createNGLManager();
		Chart3D chart3D = Chart3D.chart3D(m_renderManager);

		if (chart3D != null) {
			m_chart = new NChart(chart3D);
		}
	}

	public Bitmap createScreenshot() {
		return NGLTextureViewManager.getInstance().createScreenshot(this);
	}

	public NChart getChart() {
		return m_chart;
	}

	public void recreateGraphicContext() {
		finishView();
		initView();
	}

	public void setLicenseKey(String key) {
		// Needs the chart to exist, because m_chart is null until createChart succeeds.
		m_chart.setLicenseKey(key);
	}

	@Override
	public void setupGL() {
		m_chart.getChart3D().initGL();
	}
}
