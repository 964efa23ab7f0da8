/*
 * Listens to a scale detector and reports each two-finger gesture as a pinch and a pan together.
 * The gesture is recognized once the focus point moves, or the finger span changes, by more than
 * THRESHOLD. It then sends state 0, then 1 on each change and 2 at the end. States 1 and 2 push
 * the focus movement since the previous event into the view's shared SpeedQueue. The scale ratio
 * and translation are measured from the point where the gesture was recognized.
 */
package com.evnezo.NChart;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;

import com.evnezo.NFoundation.NPoint;

import java.lang.ref.WeakReference;

class NGLViewTwoFingerRecognizer implements ScaleGestureDetector.OnScaleGestureListener {
    private WeakReference<NGLViewCallbacks> nglView;

    private static final double THRESHOLD = 14;
    private float mStartX;
    private float mStartY;
    private float mStartSpan;
    private long mLastScaleTime;
    private boolean mGestureDetected;
    private NPoint mPrevEventFocus;

    public NGLViewTwoFingerRecognizer(NGLViewCallbacks view) {
        nglView = new WeakReference<NGLViewCallbacks>(view);
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if(!mGestureDetected) {
            // When detection succeeds here, state 0 and a first state 1 are sent in the same call.
            if(detect(detector)) {
                sendEvent(detector, 0);
            }
        }

        if (mGestureDetected) {
            sendEvent(detector, 1);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mStartX = detector.getFocusX();
        mStartY = detector.getFocusY();
        mStartSpan = detector.getCurrentSpan();
        mGestureDetected = false;
        // Focus and span equal their start values at this point, so the distance is 0 and the flag
        // stays false.
        detect(detector);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mGestureDetected) {
            sendEvent(detector, 2);
        }
        mGestureDetected = false;
    }

    /**
     * Takes the larger of the focus displacement and the span change; for example a focus move of
     * 6 with a span growth of 20 gives 20, which is over 14. On success the start values are reset
     * to the current ones.
     */
    private boolean detect(ScaleGestureDetector detector) {
        PointF pan = new PointF(detector.getFocusX() - mStartX, detector.getFocusY() - mStartY);

        float distanceTapLength = pan.length();
        float distanceSpanLength = Math.abs(detector.getCurrentSpan() - mStartSpan);
        float distance = Math.max(distanceTapLength, distanceSpanLength);

        mGestureDetected = distance > THRESHOLD;
        if(mGestureDetected) {
            mStartX = detector.getFocusX();
            mStartY = detector.getFocusY();
            mStartSpan = detector.getCurrentSpan();
        }

        return mGestureDetected;
    }

    private void sendEvent(ScaleGestureDetector detector, int state) {
        PointF movement = new PointF(detector.getFocusX() - mStartX, mStartY - detector.getFocusY());
        NPoint location = new NPoint(detector.getFocusX(), detector.getFocusY());
        NPoint translate = new NPoint(movement.x, movement.y);

        // mPrevEventFocus is set by the state 0 call, which always comes before any state 1 or 2
        // because the flag only turns true in detect just before that call.
        if(state == 2 || state == 1) {

            double dx = - mPrevEventFocus.x() + location.x();
            double dy = - mPrevEventFocus.y() + location.y();

            long dt = System.currentTimeMillis() - mLastScaleTime;
            // dy is negated before being pushed into the shared queue.
            nglView.get().getPanSpeedQueue().push(dx, -dy, ((double)dt) / 1000L);
        }

        mLastScaleTime = System.currentTimeMillis();
        mPrevEventFocus = location;

        if (nglView != null && nglView.get() != null) {
            float x = Math.abs(detector.getCurrentSpanX());
            float y = Math.abs(detector.getCurrentSpanY());
            // Angle of the line between the fingers from the horizontal, from 0 to π/2. For
            // example, span components 3 and 4 give asin(4/5) ≈ 0.927 radians.
            float angle = (float) Math.asin(y / Math.sqrt(x * x + y * y));
            // The fourth argument is the current span over the span at recognition; for example
            // 300 over 200 gives 1.5.
            nglView.get().NGLDroidViewPinch(
                    state,
                    location,
                    2,
                    detector.getCurrentSpan() / mStartSpan,
                    0,
                    angle);

            nglView.get().NGLDroidViewPan(
                    state,
                    location,
                    2,
                    translate,
                    nglView.get().getPanSpeedQueue().getMovingAverage());
        }
    }
}
