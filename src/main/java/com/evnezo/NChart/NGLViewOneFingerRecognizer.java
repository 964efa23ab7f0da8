/*
 * Turns GestureDetector callbacks into tap and one-finger pan events on an NGLViewCallbacks held
 * by weak reference. A pan starts with state 0 only once the finger has moved more than THRESHOLD
 * from the down point; each further scroll sends state 1, and finish sends state 2. NGLView calls
 * finish on ACTION_UP. Each scroll pushes its distance and elapsed time into the view's shared
 * SpeedQueue, and the queue's moving average goes out as the pan speed.
 */
package com.evnezo.NChart;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evnezo.NFoundation.NPoint;

import java.lang.ref.WeakReference;

class NGLViewOneFingerRecognizer extends GestureDetector.SimpleOnGestureListener {

    /**
     * The threshold is measured in the scaled units that NGLView passes in.
     */
    private static final double THRESHOLD = 14;
    private WeakReference<NGLViewCallbacks> nglView;
    private float mStartX;
    private float mStartY;
    private long mLastScrollTime;
    private boolean mGestureDetected;

    public NGLViewOneFingerRecognizer(NGLViewCallbacks view) {
        nglView = new WeakReference<>(view);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each down resets detection and takes the new start point.
        mGestureDetected = false;
        mStartX = e.getX();
        mStartY = e.getY();

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (nglView != null && nglView.get() != null) {
            nglView.get().NGLDroidViewTap(new NPoint(e.getX(), e.getY()));
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (nglView == null || nglView.get() == null) {
            return false;
        }

        // A second finger ends any running pan and hands the gesture over to the two-finger path.
        if(e2.getPointerCount() > 1) {
            finish(e2);
            return false;
        }

        if(!mGestureDetected) {
            // Example: moving from (10, 10) to (20, 20) gives sqrt(200) ≈ 14.14, which is over 14,
            // so the pan starts.
            double diff = Math.sqrt(Math.pow(mStartX - e2.getX(), 2) + Math.pow(mStartY - e2.getY(), 2));

            if (diff > NGLViewOneFingerRecognizer.THRESHOLD) {
                mGestureDetected = true;
                // Moving the start to the detection point means translate counts only the movement
                // made after the pan began.
                mStartX = e2.getX();
                mStartY = e2.getY();
                mLastScrollTime = System.currentTimeMillis();

                sendEvent(e2, 0);
            } else {
                return true;
            }
        }

        long dt = System.currentTimeMillis() - mLastScrollTime;
        // Milliseconds are converted to seconds, so 16 ms gives 0.016. On the scroll that starts
        // the pan, dt is about 0, so that sample is stored as 0 and the average ignores it.
        nglView.get().getPanSpeedQueue().push(-distanceX, distanceY, ((double)dt) / 1000L);

        if(mGestureDetected) {
            sendEvent(e2, 1);
        }

        mLastScrollTime = System.currentTimeMillis();
        return true;
    }

    private void sendEvent(MotionEvent e, int state) {
        NPoint location = new NPoint(e.getX(), e.getY());
        NPoint translate = new NPoint(e.getX() - mStartX, mStartY - e.getY());

        if(nglView != null &&  nglView.get() != null) {
            nglView.get().NGLDroidViewPan(
                    state,
                    location,
                    1,
                    translate,
                    nglView.get().getPanSpeedQueue().getMovingAverage());
        }
    }

    public void finish(MotionEvent e) {
        // Sends an end only for a pan that actually began, and always clears the flag.
        if(mGestureDetected) {
            sendEvent(e, 2);
        }

        mGestureDetected = false;
    }

}
