package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** Facade that encapsulates default behaviour of EGL in Android.
 * Consists of Render manager, context, surface, display, touch-handler, some state.
 */
public class NGLRenderManagerDroidFacade extends NObject {
	public native void setScreenDim(int x, int y, int scaleWidth, int scaleHeight);
	public native NGLRenderManager renderManager();

	/**
	 * version and scale are handed only to ctor0. This class keeps no Java field for either of
	 * them.
	 */
	public NGLRenderManagerDroidFacade(int version, float scale) {
		super(null);
		ctor0(version, scale);
	}
	
	private native void ctor0(int version, float scale);
	
	public NGLRenderManagerDroidFacade(NObjectNonExistent ose) {
		super(ose);
	}
}
