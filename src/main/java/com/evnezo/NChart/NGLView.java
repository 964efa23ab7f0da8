/*
 * An abstract GLSurfaceView that sets up an OpenGL ES 2 surface, hands drawing to a render manager
 * built by NGLRenderManagerDroidFacade, and turns Android touches into raw-touch, tap, pan and
 * pinch callbacks. The constructor configures EGL, installs an NGLDroidRenderer built with this
 * view, creates the manager and then the gesture detectors. Touch coordinates are divided by the
 * density scale and flipped so the origin is bottom-left before they reach either recognizer. Both
 * recognizers share one SpeedQueue through getPanSpeedQueue. The view redraws on demand, when a
 * touch arrives or the manager calls back through requestRenderingCB, and cleanup unhooks that
 * callback.
 */
package com.evnezo.NChart;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.GL.NGLRenderManager;
import com.evnezo.NGraphics.GL.NGLRenderManagerDroidFacade;

abstract class NGLView extends GLSurfaceView implements NGLViewCallbacks {
    /**
     * Being true, this selects RENDERMODE_WHEN_DIRTY and makes onDrawFrame take its branch that
     * can request another frame.
     */
    private static final boolean RENDER_ON_DEMAND = true;

    private int m_width = 0;
    private int m_height = 0;
    /**
     * Density rounded to a whole number; for example a density of 2.625 gives 3, so a 1080 px wide
     * surface is reported as 360 units.
     */
    private float m_scale = 1.0f;

    NGLDroidRenderer mDroidRenderer;
    private NGLRenderManager mNGLRenderManager;
    private NGLRenderManagerDroidFacade mNGLRenderManagerFacade;

    private NGLViewOneFingerRecognizer mNGLViewOneFingerRecognizer;
    private NGLViewTwoFingerRecognizer mNGLVIEWTwoFingerRecognizer;

    private GestureDetector mOneFingerDetector;
    private NGLSlimScaleRecognizer mTwoFingerDetector;

    private SpeedQueue mPanSpeedQueue;

    public NGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public NGLView(Context context) {
        super(context);
        initSurface();
    }

    private void initSurface() {
        // In the layout editor no GL state, render manager or gesture detector is created.
        if(isInEditMode()) {
            return;
        }

        NObject.setContext(getContext());
        // The context factory and config chooser must be set before setRenderer, which
        // GLSurfaceView enforces.
        setEGLContextFactory(new NGLContextFactory());
        setZOrderOnTop(true);
        setEGLConfigChooser(new NGLConfigChooser(8, 8, 8, 8, 16, 0, -1));
        getHolder().setFormat(PixelFormat.RGBA_8888);
        
        setEGLContextClientVersion(2);
        // Keeps the EGL context, and the GL resources in it, across onPause when the device allows
        // it.
        setPreserveEGLContextOnPause(true);

        mPanSpeedQueue = new SpeedQueue();
        
        // setRenderMode needs the renderer already set, so this call must come first.
        setRenderer(mDroidRenderer = new NGLDroidRenderer(this));
        if (RENDER_ON_DEMAND) {
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }

        createNGLManager();
        tuneGestureListeners();
    }

    /**
     * Drops the render callback before releasing the manager, then nulls the manager so further
     * calls do nothing and onDrawFrame and onSurfaceChanged return early. The static NObject
     * context is cleared here as well.
     */
    public void cleanup() {
        if (mNGLRenderManager != null) {
            mNGLRenderManager.requestRenderingCB(null, null, false);
            mNGLRenderManager.cleanup();
            mNGLRenderManager = null;

            NObject.setContext(null);
        }
    }

    private void createNGLManager() {
        // Unhooks any previous manager's callback so it stops asking this view to redraw.
        if (mNGLRenderManager != null) {
            mNGLRenderManager.requestRenderingCB(null, null, false);
        }

        m_scale = Math.round(getContentScale());
        mNGLRenderManagerFacade = new NGLRenderManagerDroidFacade(1,
                m_scale);
        mNGLRenderManager = mNGLRenderManagerFacade.renderManager();

    }

    /**
     * Returns the display density, or 1 when there is no context or the window service is not a
     * WindowManager.
     */
    private float getContentScale() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        Object service = getContext() == null ? null : getContext().getSystemService(Context.WINDOW_SERVICE);
        if (service == null || !(service instanceof WindowManager)) {
            return 1;
        }
        
        Display display = ((WindowManager)service).getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    public NGLRenderManager getNGLRenderManager() {
        return mNGLRenderManager;
    }

    @Override
    public SpeedQueue getPanSpeedQueue() {
        return mPanSpeedQueue;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mNGLRenderManager != null) {
            // The method name must match the public requestRenderingCB below.
            mNGLRenderManager.requestRenderingCB(this, "requestRenderingCB", false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if(mNGLRenderManager != null) {
            // Unregisters before the superclass detaches, so the manager no longer calls into a
            // detached view.
            mNGLRenderManager.requestRenderingCB(null, null, false);
        }
        super.onDetachedFromWindow();
    }

    public void onDrawFrame() {
        if(isInEditMode()) {
            return;
        }

        if(mNGLRenderManager == null) {
            return;
        }

        if (RENDER_ON_DEMAND) {
            // When renderFrame returns true, another frame is requested at once. Otherwise the
            // manager is marked as needing render and draws once more in this call.
            if(mNGLRenderManager.renderFrame()) {
                requestRender();
            } else {
                mNGLRenderManager.setNeedsRender();
                mNGLRenderManager.renderFrame();
            }
        } else {
            mNGLRenderManager.renderFrame();
        }
    }

    /**
     * Pixel sizes are kept because m_height is needed to flip touch y. The manager gets both pixel
     * and scaled sizes, for example 1080x1920 at scale 3 gives 360x640.
     */
    public void onSurfaceChanged(int width, int height) {
        m_width = width;
        m_height = height;

        int w = (int)(width / m_scale);
        int h = (int)(height / m_scale);

        if(mNGLRenderManager == null) {
            return;
        }

        mNGLRenderManagerFacade.setScreenDim(width, height, w, h);

        NGLDroidViewChanged(w, h);
    }

    public void onSurfaceCreated() {
        NGLDroidViewCreated();
    }

    @Override
    public void NGLDroidViewDeleted() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Convert to scaled coordinates with the origin at the bottom-left corner
        float x = event.getX(0) / m_scale;
        // Example: with m_height 1920, a touch at y 1800 and scale 3, y becomes (1920 - 1800) / 3
        // = 40.
        float y = (m_height - event.getY(0)) / m_scale;
        MotionEvent adjustedEvent = MotionEvent.obtain(event);

        adjustedEvent.setLocation(x, y);

        // The pan is finished before the GestureDetector sees the UP, so the end state is sent
        // with the last position.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mNGLViewOneFingerRecognizer.finish(adjustedEvent);
        }

        mOneFingerDetector.onTouchEvent(adjustedEvent);

        int pointerCount = event.getPointerCount();

        // With one pointer the second point is passed as (0, 0).
        float x2 = pointerCount > 1 ? event.getX(1) / m_scale : 0;
        float y2 = pointerCount > 1 ? (m_height - event.getY(1)) / m_scale : 0;
        mTwoFingerDetector.onTouchEvent(x, y, x2, y2, pointerCount);

        // Raw touch codes are 0 for down, 1 for move and 2 for up. Pointer-down, pointer-up and
        // cancel send no raw touch. UP also clears the speed queue so the next gesture's average
        // starts from nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                NGLDroidViewRawTouch(0, x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                NGLDroidViewRawTouch(2, x, y);
                mPanSpeedQueue.zero();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                NGLDroidViewRawTouch(1, x, y);
                break;
            }
        }

        // Every touch asks for a frame and is consumed.
        requestRender();
        return true;
    }
    
    /**
     * A ring buffer of the last five per-axis speeds. Zero entries count as empty, so the average
     * covers only the samples actually pushed since the last zero.
     */
    public static class SpeedQueue {
        private final int QUEUE_LENGTH = 5;
        private final double mDataX[] = new double[QUEUE_LENGTH];
        private final double mDataY[] = new double[QUEUE_LENGTH];
        private int mNext = 0;

        public SpeedQueue() {
            zero();
            mNext = 0;
        }

        /**
         * Writes the clamped speeds at mNext and wraps after index 4, overwriting the oldest
         * sample.
         */
        public void push(double square, double y, double dt) {
            mDataX[mNext] = getSpeed(square, dt);
            mDataY[mNext] = getSpeed(y, dt);
            if(++mNext >= QUEUE_LENGTH) {
                mNext = 0;
            }
        }

        /**
         * Distance over seconds, clamped to plus or minus 5000. For example, 30 over 0.016 gives
         * 1875, and 100 over 0.01 gives 10000, which is clamped to 5000. A dt of 0 yields 0, which
         * the average then skips.
         */
        public static double getSpeed(double square, double dt) {
            if (dt == 0) {
                return 0;
            }

            double speed = square / dt;
            if (speed < -5000.0) {
                speed = -5000.0;
            } else if(speed > 5000.0) {
                speed = 5000.0;
            }

            return speed;
        }

        public void zero() {
            for (int i = 0; i < QUEUE_LENGTH; i++) {
                mDataX[i] = 0;
                mDataY[i] = 0;
            }
        }

        /**
         * Each axis is averaged over its nonzero entries only; for example entries 100, 0, 200, 0,
         * 0 give 150. An axis with no nonzero entry gives 0.
         */
        public NPoint getMovingAverage() {
            float averageX = 0;
            float averageY = 0;
            int countX = 0;
            int countY = 0;

            for(int i = 0; i < QUEUE_LENGTH; ++i) {
                if(mDataX[i] != 0) {
                    averageX += mDataX[i];
                    countX += 1;
                }
                if(mDataY[i] != 0) {
                    averageY += mDataY[i];
                    countY += 1;
                }
            }

            if (countX != 0)  {
                averageX /= countX;
            } else {
                averageX = 0;
            }

            if (countY != 0)  {
                averageY /= countY;
            } else {
                averageY = 0;
            }

            return new NPoint(averageX, averageY);
        }
    }

    /**
     * Called by the render manager through the name registered in onAttachedToWindow.
     */
    public void requestRenderingCB() {
        requestRender();
    }

    /**
     * Must run before any touch arrives, since onTouchEvent uses both detectors without a null
     * check.
     */
    public void tuneGestureListeners() {
        mNGLViewOneFingerRecognizer = new NGLViewOneFingerRecognizer(this);
        mOneFingerDetector = new GestureDetector(getContext(), mNGLViewOneFingerRecognizer);

        mNGLVIEWTwoFingerRecognizer = new NGLViewTwoFingerRecognizer(this);
        mTwoFingerDetector = new NGLSlimScaleRecognizer(getContext(), mNGLVIEWTwoFingerRecognizer);
    }
}
