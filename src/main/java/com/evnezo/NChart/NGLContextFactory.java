/*
 * Creates and destroys EGL contexts for a GLSurfaceView. Each context asks for client version 2
 * and shares objects with no other context.
 */
package com.evnezo.NChart;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Factory for creating a new OpenGL ES 2.0 context.
 */
class NGLContextFactory implements GLSurfaceView.EGLContextFactory {
	
	// =========================================================================
	// interface overrides
    
    @Override
    public EGLContext createContext(final EGL10 egl, final EGLDisplay display, final EGLConfig config) {
         // Key/value list ended by EGL_NONE, with the value 2 paired with the client-version key.
         final int[] attrListContext = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
         // EGL_NO_CONTEXT as the share context means textures and buffers are not shared with any
         // existing context.
         return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrListContext);
    }

    @Override
	public void destroyContext(final EGL10 egl, final EGLDisplay display, final EGLContext context) {
         egl.eglDestroyContext(display, context);
    }

	// =========================================================================
	// members

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
}
