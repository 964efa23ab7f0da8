package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;

/**
* This class represents a text label
*
*/
public class NWLabel extends NWPlaced {
	/**
	 * Returns a size of the widget content in pixels
	 */
	public native NSize contentSize();

	/**
	 * Fills the widget from a dictionary
	 * @param dict NDictionary with data
	 */
	public native void deserializeFromDict(NDictionary dict);

	/**
	 * Returns label's font
	 */
	public native NFont font();

	/**
	 * Returns mask text - used when you want to display a "*" on password fields for example
	 */
	public native NString maskText();

	/**
	 * Returns text's maximal width - if it is less than the render width, word-wrapping is applied
	 */
	public native float maxWidth();

	/**
	 * Saves the label in a dictionary
	 * Used mostly for serialization/deserialization.
	 * @param dict NMutableDictionary to store the object in
	 */
	public native void serializeToDict(NMutableDictionary dict);

	/**
	 * Sets label's font.
	 * NOTE: Label will be updated automatically.
	 * @param font new font
	 */
	public native void setFont(NFont font);

	/**
	 * Sets mask text - use to set a symbol to hide the text, or <tt>nil</tt> to display the real text
	 * NOTE: Label will be updated automatically.
	 * @param maskText new mask text
	 */
	public native void setMaskText(NString maskText);

	/**
	 * Sets text's maximal width - if text is wider, word-wrap is applied
	 */
	public native void setMaxWidth(float maxWidth);

	/**
	 * Sets the label's text
	 * NOTE: Label will be updated automatically.
	 * @param text new text
	 */
	public native void setText(NString text);

	/**
	 * Sets the text alignment.
	 * By default: NFont.NTextAlignmentCenter
	 * @param textAlignment new text alignment
	 */
	public native void setTextAlignment(int textAlignment);

	/**
	 * Sets the text color (same for all characters)
	 * NOTE: Label will be updated automatically.
	 * @param textColor new text color
	 */
	public native void setTextColor(NColor textColor);

	/**
	 * Sets the label's text wrapping
	 * By default: NLineBreakModeNone
	 * @param wrapping new word wrapping
	 */
	public native void setTextWrapping(int wrapping);

	/**
	 * Returns label's text string
	 */
	public native NString text();

	/**
	 * Returns text alignment
	 */
	public native int textAlignment();

	/**
	 * Returns the label's text color
	 */
	public native NColor textColor();

	/**
	 * Returns text wrapping
	 */
	public native int textWrapping();

	/**
	 * Creates a new label's instance
	 */
	public NWLabel() {
		// super(null) resolves to NWPlaced(NObjectNonExistent), so NWPlaced's ctor0 is skipped and
		// only this ctor0 runs. Per the setter docs, a new label starts centered
		// (NFont.NTextAlignmentCenter) and unwrapped (NFont.NLineBreakModeNone). setTextAlignment
		// and setTextWrapping take those NFont integer constants. A maxWidth smaller than the
		// render width triggers word-wrapping.
		super(null);
		ctor0();
	}

	private native void ctor0();

	/**
	 * Both NWCaption constructors pass through here, so NWLabel's ctor0 never runs for a caption.
	 */
	public NWLabel(NObjectNonExistent ose) {
		super(ose);
	}
}
