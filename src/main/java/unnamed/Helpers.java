/*
 * Static one-line utilities for arithmetic, string building and small Android and JEXL calls, with
 * no shared state.
 */
package unnamed;

import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.apache.commons.jexl3.parser.ParseException;
import org.apache.commons.jexl3.parser.Parser;

public abstract class Helpers {

	// ========================= Math Operations =========================

	public static double scaleRatio(double a, double b, double c, double d) {
		// Example: a=2, b=3, c=6, d=4 gives 4 / (6 / 6) = 4.
		return d / (a * b / c);
	}

	public static double scaleProduct(double a, double b, double c, double d, double e) {
		// Evaluated left to right: a=2, b=3, c=12, d=2, e=5 gives 12/6 = 2, then 2/2 = 1, then 1*5
		// = 5.
		return c / (a * b) / d * e;
	}

	public static int rectWidthOffset(Rect rect, int divisor, int offset) {
		// Integer division truncates: width 10, divisor 3 and offset 20 give 20 - 3 = 17; a
		// divisor of 0 throws ArithmeticException.
		return offset - rect.width() / divisor;
	}

	// ========================= String Operations (StringBuilder family) =========================

	public static java.lang.StringBuilder newBuilder(String init) {
		return new java.lang.StringBuilder().append(init);
	}

	public static String appendBoth(java.lang.StringBuilder sb, String s1, String s2) {
		sb.append(s1);
		sb.append(s2);
		return sb.toString();
	}

	public static int appendSubstring(String str, int start, int end, java.lang.StringBuilder sb, String append, int offset1, int offset2) {
		sb.append(str.substring(start, end));
		sb.append(append);
		// The return value depends only on the two offsets, not on the appended text.
		return offset1 + offset2;
	}

	public static String appendSuffix(String str, int start, java.lang.StringBuilder sb) {
		sb.append(str.substring(start, str.length()));
		return sb.toString();
	}

	// ========================= String Concatenation Operations =========================

	/** Two string concat via StringBuilder -> returns toString() */
	public static String concatTwo(String a, String b) {
		return new java.lang.StringBuilder(a).append(b).toString();
	}

	/** Three string concat via StringBuilder -> returns toString() */
	public static String concatThree(String a, String b, String c) {
		return new java.lang.StringBuilder(a).append(b).append(c).toString();
	}

	/** Plain concatenation with + */
	public static String concatPlain(String a, String b) {
		return a + b;
	}

	/** Append int to string via StringBuilder */
	public static String concatInt(String prefix, int value) {
		return new java.lang.StringBuilder(prefix).append(value).toString();
	}

	// ========================= Other Operations =========================

	public static String pointLabel(int type) {
		switch (type) {
			case 1: return "POINT1";
			case 2: return "POINTI";
			case 3: return "POINTl";
			// throw null raises NullPointerException for any type other than 1 to 3.
			default: throw null;
		}
	}

	public static int predecrement(int n) {
		// Turns a 1-based code into the 0-based case of a switch, as ButtonOverlay's alignments 1
		// to 3 become 0 to 2. Zero throws NullPointerException, and negative values pass through.
		if (n == 0) throw null;
		return n - 1;
	}

	public static ParseException createParseException(Parser parser, int pos) {
		parser.getToken(pos);
		return new ParseException();
	}

	public static void addListToLayout(int width, int height, LinearLayout layout, ListView list) {
		// The params are set on the layout itself, not on the list added to it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		layout.setLayoutParams(params);
		layout.addView(list);
	}

	public static void consumeResult(Object obj) {
		if (obj != null) obj.toString();
	}

	public static void acceptValue(LexicalFrameClearer cleaner, int value) {
		cleaner.accept(value);
	}
}
