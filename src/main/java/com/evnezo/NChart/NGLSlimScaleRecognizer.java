package com.evnezo.NChart;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Scale detector fed two finger positions directly instead of MotionEvents. Span and focus come
 * from the stored points, not from the base detector's state.
 */
class NGLSlimScaleRecognizer extends ScaleGestureDetector {

	// =========================================================================
	// initialization (c-tor)
	
	public NGLSlimScaleRecognizer(final Context context, final OnScaleGestureListener listener) {
		super(context, listener);
		
		mListener = listener;
		mFired = false;
		mFinger1 = new PointF();
		mFinger2 = new PointF();
	}

	// =========================================================================
	// ScaleGestureDetector overrides
	
    /**
     * Return the distance between the touch pointers
     *
     * @return Distance between pointers in pixels.
     */
	@Override
	public float getCurrentSpan() {
		// Euclidean distance, e.g. fingers at (0,0) and (3,4) give 5.
		return new PointF(mFinger1.x - mFinger2.x, mFinger1.y - mFinger2.y).length();
	}

	/**
	 * Return the X distance between the touch pointers
	 * @return distance between pointers along the X axis
	 */
	@Override
	public float getCurrentSpanX() {
		// Signed: negative when finger 1 lies left of finger 2.
		return mFinger1.x - mFinger2.x;
	}
	
	/**
	 * Return the Y distance between the touch pointers
	 * @return distance between pointers along the Y axis
	 */
	@Override
	public float getCurrentSpanY() {
		return mFinger1.y - mFinger2.y;
	}


	/**
	 * Return the X coordinate of the midpoint between the touch pointers
	 * @return average X position
	 */
	@Override
	public float getFocusX() {
		// Midpoint computed in double, e.g. x values 10 and 30 give 20.
		return (float) ((double)(mFinger1.x + mFinger2.x) / 2.0);
	}
	
	/**
	 * Return the Y coordinate of the midpoint between the touch pointers
	 * @return average y position
	 */
	@Override
	public float getFocusY() {
		return (float) ((double)(mFinger1.y + mFinger2.y) / 2.0);
	}
	
	/**
	 * Accepts finger positions and dispatches events to a {@link OnScaleGestureListener} when appropriate.
	 * @param x1 - first finger x
	 * @param y1 - first finger y
	 * @param x2 - second finger x
	 * @param y2 - second finger y
	 * @param action - action
	 * @return always true
	 */
	public boolean onTouchEvent(final float x1, final float y1, final float x2, final float y2, final int action) {
		 // Each MOVE sends onScaleBegin until the listener accepts, then later moves send onScale. UP ends
		 // only a begun gesture, but any other action sends onScaleEnd even if none began.
		 if (action == MotionEvent.ACTION_MOVE) {
             mFinger1.set(x1, y1);
             mFinger2.set(x2, y2);
             if (mFired) {
                 mListener.onScale(this);
             } else {
                 mFired = mListener.onScaleBegin(this);
             }
         } else if (action == MotionEvent.ACTION_UP) {
             if (mFired) {
                 mListener.onScaleEnd(this);
                 mFired = false;                 
             }
         } else {
             mListener.onScaleEnd(this);
             mFired = false;
         }

         return true;
     }

	// =========================================================================
	// member variables
	
	private final ScaleGestureDetector.OnScaleGestureListener mListener;
	
	private boolean mFired;		// Set when we have called a listener method in response to a
								// move event. It is reset after we call the listener method with
								// an end event or on a new down event.

	private final PointF mFinger1;	// Pixel coordinates of the first finger
	private final PointF mFinger2;	// Pixel coordinates of the second finger
}
