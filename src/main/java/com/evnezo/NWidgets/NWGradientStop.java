package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NGraphics.NColor;

/**
* A gradient stop for gradient fills created with {@link NWGradientBrush}
*
*/
public class NWGradientStop extends NObject {
	/**
	 * Gradient stop color
	 */
	public native NColor color();

	/**
	 * Creates a copy of the current stop
	 */
	public native NObject copy();

	/**
	 * Fills gradient stop from a dictionary
	 * @param dict NDictionary with data
	 */
	public native void deserializeFromDict(NDictionary dict);

	/**
	 * Returns new gradient stop
	 * @param color Stop color
	 * @param offset Stop offset. Must be in [0.0..1.0]
	 */
	public static native NWGradientStop gradientStop(NColor color,
			double offset);

	/**
	 * Gradient stop offset. From 0.0 to 1.0
	 */
	public native double offset();

	/**
	 * Stores the gradient stop in a dictionary
	 * Used mostly for serialization/deserialization.
	 * @param dict NMutableDictionary to store the object in
	 */
	public native void serializeToDict(NMutableDictionary dict);

	/**
	 * Sets the gradient color
	 * @param color new color
	 */
	public native void setColor(NColor color);

	/**
	 * Sets the gradient offset.
	 * @param offset new offset. Must be in [0.0..1.0]
	 */
	public native void setOffset(double offset);

	/**
	 * Creates a new gradient stop
	 */
	public NWGradientStop() {
		// A stop made here gets no color or offset from Java. Set them with setColor and
		// setOffset, keeping the offset within 0.0 to 1.0, or build the stop with
		// gradientStop(color, offset).
		super(null);
		ctor0();
	}

	private native void ctor0();

	/**
	 * This forwards to NObject without calling ctor0, so no native setup runs in this class.
	 */
	public NWGradientStop(NObjectNonExistent ose) {
		super(ose);
	}
}
