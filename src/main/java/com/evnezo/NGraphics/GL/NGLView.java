package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObjectNonExistent;

/**
 * Layer that widgets are placed on.
 */
public class NGLView extends NGLLayer {
	public NGLView(NObjectNonExistent ose) {
		super(ose);
	}
}
