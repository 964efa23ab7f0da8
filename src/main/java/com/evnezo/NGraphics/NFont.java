package com.evnezo.NGraphics;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NFoundation.NString;

/**
* This class abstracts a font object
*
*/
public class NFont extends NObject {
	/**
	* Regular text style
	*/
	public static final int StyleNormal = 0;
	/**
	* Bold text style
	*/
	public static final int StyleBold = 1;
	/**
	* Oblique text style
	*/
	public static final int StyleItalic = 2;
	/**
	* Bold and oblique text style
	*/
	public static final int StyleBoldItalic = 3;

	/**
	* Left text align mode
	*/
	public static final int NTextAlignmentLeft = 0;
	/**
	* Right text align mode
	*/
	public static final int NTextAlignmentRight = 1;
	/**
	* Center text align mode
	*/
	public static final int NTextAlignmentCenter = 2;
	/**
	* Justify text align mode
	*/
	public static final int NTextAlignmentJustify = 3;

	/**
	* No break mode
	*/
	public static final int NLineBreakModeNone = 0;

	/**
	* Breaks on char boundaries
	*/
	public static final int NLineBreakModeCharWrap = 1;

	/**
	* Breaks on word boundaries
	*/
	public static final int NLineBreakModeWordWrap = 2;

	/**
	* Truncate head of the text
	*/
	public static final int NLineBreakModeTruncateHead = 3;

	/**
	* Truncate tail of the text
	*/
	public static final int NLineBreakModeTruncateTail = 4;

	/**
	* Truncate middle of the text
	*/
	public static final int NLineBreakModeTruncateMiddle = 5;

	/**
	* Breaks on char boundaries and adds <tt>"..."</tt>
	*/
	public static final int NLineBreakModeTruncateCharWrap = 6;

	/**
	* Breaks on word boundaries and adds <tt>"..."</tt>
	*/
	public static final int NLineBreakModeTruncateWordWrap = 7;

	/**
	 * This constructor only forwards to NObject. NFont has no no-argument constructor, so new
	 * fonts come from the static factories systemFontOfSize, systemBoldFontOfSize and
	 * fontWithName. Style values are bit flags: StyleBoldItalic (3) is StyleBold | StyleItalic (1
	 * | 2). Test style() with a mask, e.g. (style() & StyleBold) != 0, rather than comparing it
	 * with StyleBold using ==.
	 */
	public NFont(NObjectNonExistent ose) {
		super(ose);
	}

	/**
	 * Checks that current font is monospaced, i.e. all glyphs have the same size
	 */
	public native boolean isMonoSpaced();

	/**
	 * Returns cap height of the font in pixels
	 */
	public native float capHeight();

	/**
	 * Returns x height of the font in pixels
	 */
	public native float xHeight();

	/**
	 * Returns descent of the font in pixels
	 */
	public native float descent();

	/**
	 * Returns size of the largest glyph, contained in the font in pixels
	 */
	public native NSize glyphSize();

	/**
	 * Returns name of the font
	 */
	public native NString name();

	/**
	 * Returns size of the font in pixels
	 */
	public native float size();

	/**
	 * Returns style of the font.
	 * The returned value is a combination of one or more style flags or plain style
	 * The style flags: StyleBold, StyleItalic
	 * The basic style: StyleNormal
	 */
	public native int style();

	/**
	 * Returns default font of the system
	 * @param size size of the font, in pixels
	 */
	static public native NFont systemFontOfSize(float size);

	/**
	 * Returns bold default font of the system
	 * @param size size of the font, in pixels
	 */
	static public native NFont systemBoldFontOfSize(float size);

	/**
	 * Returns name of the default font of the system
	 */
	public native NString systemFontName();

	/**
	 * Returns name of the default bold font of the system
	 */
	public native NString systemBoldFontName();

	/**
	 * Equality is decided by the native side. The method is named isEqual, not equals(Object), so
	 * on its own it takes no part in Java's equals contract or in Java collections.
	 */
	public native boolean isEqual(NObject anotherObject);

	/**
	 * This returns a long and so does not override Object.hashCode(). Pair it with isEqual when
	 * keying fonts by hand.
	 */
	public native long hash();

	/**
	 * Returns font with specified params
	 * @param name name of the font
	 * @param size size of the font, in pixels
	 * @param style style of the font
	 * @param antialias antialias
	 */
	static public native NFont fontWithName(NString name, float size, int style, boolean antialias);

	/**
	 * Returns font with specified params
	 * The default antialias = true, style = NFont.StyleNormal
	 * @param name name of the font
	 * @param size size of the font, in pixels
	 */
	static public native NFont fontWithName(NString name, float size);

	/**
	 * Returns font with specified params
	 * The default antialias = true
	 * @param name name of the font
	 * @param size size of the font, in pixels
	 * @param style style of the font
	 */
	static public native NFont fontWithName(NString name, float size, int style);

	/**
	 * Sets new explicit name of the font
	 * @param name new name
	 */
	public native void setName(NString name);
}
