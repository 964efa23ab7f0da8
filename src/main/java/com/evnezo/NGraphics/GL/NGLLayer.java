package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NRect;

/**
 * Base of the drawable layers of the native library: its frame on screen, whether it is visible
 * and whether it takes touches.
 */
public class NGLLayer extends NObject {
	public NGLLayer(NObjectNonExistent ose) {
		super(ose);
	}

	public native NRect frame();

	public native boolean visible();

	public native boolean userInteractionsEnabled();
}
