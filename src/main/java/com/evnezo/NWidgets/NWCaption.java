package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NObjectNonExistent;

/**
* Special subclass of NWLabel with block alignment.
*
*/
public class NWCaption extends NWLabel {
	/**
	 * Alignment for block widgets when they are not placed in the appropriate macrofield.
	 */
	public native int blockAlignment();

	/**
	 * Creates a new caption
	 */
	public NWCaption() {
		// super(null) picks NWLabel's NObjectNonExistent constructor, so NWLabel's ctor0 is
		// skipped and only this class's ctor0 runs.
		super(null);
		ctor0();
	}

	private native void ctor0();


	public native void setBlockAlignment(int alignment);

	public NWCaption(NObjectNonExistent ose) {
		super(ose);
	}
}
