package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NBitmapCanvas;
import com.evnezo.NGraphics.NColor;

/**
* This class represents a texture brush.
*
*/
public class NWTextureBrush extends NWBrush {
	/**
	 * Background color of the texture,
	 * Background will be blended with the texture by alpha-chanel
	 */
	public native NColor backgroundColor();

	/**
	 * NBitmap used as fill texture
	 */
	public native NBitmap bitmap();

	/**
	 * Fills the brush from a dictionary
	 * @param dict NDictionary with data
	 */
	public native void deserializeFromDict(NDictionary dict);

	/**
	 * Allows you to draw something on the brush's canvas
	 * @param canvas NBitmapCanvas to draw on.
	 */
	public native void fillCanvas(NBitmapCanvas canvas);

	/**
	 * Returns the position of the fill according to the view
	 */
	public native int position();

	/**
	 * Creates brush with scaled color.
	 * @param r Amount of red to put on. 0.0 to 1.0
	 * @param g Amount of green to put on. 0.0 to 1.0
	 * @param b Amount of blue to put on. 0.0 to 1.0
	 */
	public native void scaleColor(float r, float g, float b);

	/**
	 * Creates brush with scaled color. Works in HSV
	 * @param h Hue value - corresponds to the color in pure form. 0.0 to 1.0
	 * @param s Saturation value - corresponds to white color amount. 0.0 to 1.0
	 * @param v Value or brightness - amount of "black" in the color. 0.0 to 1.0
	 */
	public native void scaleColorHSV(float h, float s, float v);

	/**
	 * Stores the brush in a dictionary
	 * Used mostly for serialization/deserialization.
	 * @param dict NMutableDictionary to store the object in
	 */
	public native void serializeToDict(NMutableDictionary dict);

	/**
	 * Returns newly created texture brush
	 */
	static public native NWTextureBrush textureBrush();

	/**
	 * Returns newly created texture brush with background image set
	 * @param bitmap texture image
	 */
	static public native NWTextureBrush textureBrush(NBitmap bitmap);

	/**
	 * Returns newly created texture brush with background image set
	 * @param bitmap texture image
	 * @param backgroundColor brush background color
	 * @param position texture position
	 */
	static public native NWTextureBrush textureBrush(NBitmap bitmap,
			NColor backgroundColor, int position);

	/**
	 * Sets background color of the texture,
	 * Background will be blended with the texture by alpha-chanel for the texture values
	 */
	public native void setBackgroundColor(NColor backgroundColor);

	/**
	 * Sets the texture image
	 * NOTE: do not use setters if you use animations - pass the value through a dictionary.
	 * NOTE: Widget will be updated automatically.
	 * @param bitmap new texture image
	 */
	public native void setBitmap(NBitmap bitmap);

	/**
	 * Sets the position of the texture according to the view size
	 * NOTE: Widget will be updated automatically.
	 */
	public native void setPosition(int position);

	/**
	 * ctor0 runs the native setup after super(null). The static textureBrush factories can instead
	 * set the bitmap, background color and position at creation. When the brush is animated, pass
	 * bitmap changes through a dictionary with deserializeFromDict rather than setBitmap. The
	 * background color shows through according to the texture's alpha, fully where the alpha is 0.
	 */
	public NWTextureBrush() {
		super(null);
		ctor0();
	}

	private native void ctor0();

	/**
	 * This forwards to NWBrush without calling ctor0, so no native setup runs in this class.
	 */
	public NWTextureBrush(NObjectNonExistent ose) {
		super(ose);
	}
}
