/*
 * Picks an EGL config that is renderable with OpenGL ES 2.0 and has at least 4 bits per color
 * channel. The single-argument chooseConfig asks EGL twice, first for the count and then to fill
 * an array. The array overload then either scans for the first config matching the requested sizes
 * (CONFIG_AUTO) or returns the config at index mConfig.
 */
package com.evnezo.NChart;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class NGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

	public static final int CONFIG_AUTO = -1;
	private static final int EGL_OPENGL_ES2_BIT = 4;
	/**
	 * Attribute/value pairs ending at EGL_NONE. These act as minimums, so EGL can also return
	 * configs with deeper channels.
	 */
	private static final int[] s_configAttribs2 =
	{
		EGL10.EGL_RED_SIZE, 4,
		EGL10.EGL_GREEN_SIZE, 4,
		EGL10.EGL_BLUE_SIZE, 4,
		EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
		EGL10.EGL_NONE

	};
	
	public NGLConfigChooser(final int r, final int g, final int b, final int a, 
			final int depth, final int stencil, final int config) {
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
		mConfig = config;
	}
	
	/**
	 * Returns defaultValue when the query fails. Since callers pass 0, a failed query counts as 0
	 * bits, which still matches a requested size of 0.
	 */
	private int findConfigAttrib(final EGL10 egl, final EGLDisplay display, final EGLConfig config,
			final int attribute, final int defaultValue) {
		final int[] value = new int[1];
		if (egl.eglGetConfigAttrib(display, config, attribute, value))
			return value[0];
		return defaultValue;
	}
	
	@Override
	public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
		final int[] num_config = new int[1];
		// The null array with size 0 only fills num_config. If no config qualifies, the array is
		// empty, so auto mode returns null.
		egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

		final int numConfigs = num_config[0];
		final EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
		
		return chooseConfig(egl, display, configs);
	}
	
	public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs) {
		if (mConfig == CONFIG_AUTO) {
			// The first match in EGL's order wins. Example: asking for 8/8/8/0 with depth 16
			// accepts an 8/8/8/0 config with depth 24, but rejects 8/8/8/8, because color and
			// alpha sizes must be equal while depth and stencil only need to reach their minimum.
			for (final EGLConfig config : configs) {
				int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				if ((d >= mDepthSize) && (s >= mStencilSize) && 
						(r == mRedSize) && (g == mGreenSize) && 
						(b == mBlueSize) && (a == mAlphaSize)) {
					return config;
				}
			}
			return null;
		}
		
		// mConfig is used as an array index with no bounds check, so an index past the list length
		// throws.
		final EGLConfig config = configs[mConfig];
		findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
		findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
		findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
		findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
		findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
		findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
		
		return configs[mConfig];
	}

	// =========================================================================
	// member variables
	
	private final int mRedSize, mGreenSize, mBlueSize, mAlphaSize, mDepthSize, mStencilSize;
	private int mConfig;


}
