package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.NBitmapCanvas;
import com.evnezo.NGraphics.NColor;

/**
 * This class represents a linear gradient fill.
 * The actual display depends on the view frame. @see setStartPoint, @see setEndPoint
 *
 */
public class NWLinearGradientBrush extends NWGradientBrush {
	/**
	 * Returns end point of linear gradient fill in relative coordinates, depends on the view size.
	 * @see startPoint
	 */
	public native NPoint endPoint();

    /**
	 * Returns start point of linear gradient fill in relative coordinates, depends on the view size.
	 * These two methods help you define a custom linear gradient direction.
	 * By default it goes from left to right, [0,0] - [1,0].
	 * @see endPoint
	 */
	public native NPoint startPoint();

	/**
	 * Creates a new linear gradient brush
	 */
	public NWLinearGradientBrush() {
		// ctor0 runs the native setup after super(null). Start and end points are relative and
		// scale with the view. For example, on a 200 x 100 view the default start [0,0] and end
		// [1,0] span x = 0 to x = 200. A start of [0,0] with an end of [0,1] gives a vertical
		// gradient instead. Both setters update the widget automatically.
		super(null);
		ctor0();
	}
	private native void ctor0();

    /**
	 * Sets end point of linear gradient fill in relative coordinates, depends on the view size.
	 * NOTE: Widget will be updated automatically.
	 * @see setStartPoint
	 */
	public native void setEndPoint(NPoint endPoint);

    /**
	 * Sets start point of linear gradient fill in relative coordinates, depends on the view size.
	 * These two methods help you define a custom linear gradient direction.
	 * By default it goes from left to right, [0,0] - [1,0].
	 * NOTE: Widget will be updated automatically.
	 * @see setEndPoint
	 */
	public native void setStartPoint(NPoint startPoint);

	/**
	 * Returns a gradient brush between two colors
	 * @param color1 start color for the gradient
	 * @param color2 end color for the gradient
	 */
	public static native NWLinearGradientBrush linearGradientBrush(
			NColor color1, NColor color2);

    /**
	 * Returns a new linear gradient brush
	 */
	public static native NWLinearGradientBrush linearGradientBrush();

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
     * This forwards to NWGradientBrush without calling ctor0. The static linearGradientBrush
     * factories are the other way to get an instance, and the two-color form sets both ends at
     * creation.
     */
    public NWLinearGradientBrush(NObjectNonExistent ose) {
		super(ose);
	}
}
