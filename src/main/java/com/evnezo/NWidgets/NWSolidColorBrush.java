package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NGraphics.NBitmapCanvas;
import com.evnezo.NGraphics.NColor;

/**
* This class represents a uniform color brush. It fills the whole path with one color.
*
*/
public class NWSolidColorBrush extends NWBrush {
	/**
	 * Returns currently used color
	 */
	public native NColor color();

	/**
	 * Creates a copy of the current brush
	 */
	public native NObject copy();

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
	 * Returns additional opacity of the brush.
	 * Very similar to alpha - it is multiplyed with the color's alphs and
	 * the texture transparency
	 */
	public native double opacity();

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
	 * Sets the current brush color
	 * @param color color to use
	 */
	public native void setColor(NColor color);

	/**
	 * Sets the opacity of the brush.
	 * The opacity influences the shader color. The final color mix has a combined opacity
	 * from the external opacity parameter and the opacity used in the color brushes.
	 * @see opacity
	 * @param opacity opacity of the brush to set
	 */
	public native void setOpacity(double opacity);

	/**
	 * ctor0 runs the native setup after super(null). The brush opacity multiplies with the color's
	 * alpha. For example, a color with alpha 0.5 and an opacity of 0.6 draws at 0.5 * 0.6 = 0.3.
	 */
	public NWSolidColorBrush() {
		super(null);
		ctor0();
	}

	private native void ctor0();
	/**
	 * These factories are alternatives to the constructor, and only the second one takes the
	 * starting color.
	 */
	public static native NWSolidColorBrush solidColorBrush();
	public static native NWSolidColorBrush solidColorBrush(NColor color);

	/**
	 * This forwards to NWBrush without calling ctor0, so no native setup runs in this class.
	 */
	public NWSolidColorBrush(NObjectNonExistent ose) {
		super(ose);
	}
}
