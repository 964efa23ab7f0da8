package com.evnezo.NChart;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evnezo.NGraphics.GL.NGLRenderManager;
import com.evnezo.NGraphics.GL.NGLRenderManagerDroidFacade;

/**
 * TextureView counterpart of NGLView: it owns a render manager and reports the surface life cycle
 * through NGLViewCallbacks.
 */
public abstract class NGLTextureView extends TextureView implements NGLViewCallbacks, TextureView.SurfaceTextureListener {
    NGLRenderManager m_renderManager;
    private final NGLView.SpeedQueue mPanSpeedQueue = new NGLView.SpeedQueue();

    public NGLTextureView(Context context) {
        super(context);
        initView();
    }

    public NGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** Starts listening to the surface, whose creation then creates the chart. */
    void initView() {
        setSurfaceTextureListener(this);
    }

    /** Stops listening to the surface and releases the render manager. */
    void finishView() {
        setSurfaceTextureListener(null);
        if (m_renderManager != null) {
            m_renderManager.cleanup();
            m_renderManager = null;
        }
    }

    /** Creates the render manager, at the display's content scale. */
    void createNGLManager() {
        float scale = Math.round(getResources().getDisplayMetrics().density);
        m_renderManager = new NGLRenderManagerDroidFacade(1, scale).renderManager();
    }

    /** Height of the view in pixels. */
    public float height() {
        return getHeight();
    }

    /** Sets up the GL state of the chart once the surface exists. */
    public abstract void setupGL();

    @Override
    public NGLView.SpeedQueue getPanSpeedQueue() {
        return mPanSpeedQueue;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        NGLDroidViewCreated();
        setupGL();
        NGLDroidViewChanged(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        NGLDroidViewChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        NGLDroidViewDeleted();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        NGLDroidViewRendering();
    }
}
