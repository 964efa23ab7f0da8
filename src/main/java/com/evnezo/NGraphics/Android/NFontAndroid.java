package com.evnezo.NGraphics.Android;

import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NFont;

/**
 * The font name constants below are Java Strings, while create and fontWithName take NString, so
 * callers must convert them before passing them in.
 */
public class NFontAndroid extends NFont {
	/**
	 * The DEFAULT font, used by default in widgets
	 */
	public static final String Default = "DEFAULT";
	/**
	 * The DEFAULT_BOLD font, used by default in widgets
	 */
	public static final String DefaultBold = "DEFAULT_BOLD";
	/**
	 * The default fixed-pitch font
	 */
	public static final String Monospace = "MONOSPACE";
	/**
	 * The default sans-serif font
	 */
	public static final String SansSerif = "SANS_SERIF";
	/**
	 * The default serif font
	 */
	public static final String Serif = "SERIF";
	
	/**
	 * Create font with specified params
	 * @param name the name of the font, e.g. one of the NFontAndroid font name constants
	 * @param size the size of the font, in pixels
	 * @param style the style of the font
	 * @param antialias the flag of the anti-aliasing
	 */
	public native int create(NString name, float size, int style, boolean antialias);
	/**
	 * Return the android paint
	 * @return instance of android.graphics.Paint 
	 */
	public native Object getPaint();

	/**
	 * These metrics are redeclared as native so that the Android binding supplies its own values
	 * rather than NFont's.
	 */
	public native float capHeight();
	public native float xHeight();
	public native float descent();

	public native NString systemFontName();
	public native NString systemBoldFontName();

	public NFontAndroid(NObjectNonExistent ose) {
		super(ose);
	}
	
	/**
	 * super(null) resolves to NFont(NObjectNonExistent), the only one-argument constructor. ctor0
	 * then performs the native setup.
	 */
	public NFontAndroid() {
		super(null);
		ctor0();
	}
	
	private native void ctor0();
}
