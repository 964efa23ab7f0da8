package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.GL.NGLView;
import com.evnezo.NGraphics.NColor;

/**
 * Base class for all our widgets
 * 
 */
public class NWPlaced extends NGLView {
	/**
	 * Currently used background brush
	 */
	public native NWBrush background();

	/**
	 * The color used to draw borders around the widget
	 */
	public native NColor borderColor();

	/**
	 * Gets the radius in pixels of the round corners of the border around the
	 * view.
	 */
	public native float borderRadius();

	/**
	 * Gets the thickness in pixels of the border. The border is drawn as though
	 * centered on the border path (which runs around the center of the view's
	 * frame rectange).
	 */
	public native float borderThickness();

	/**
	 * Returns a size of the widget content in pixels
	 */
	public native NSize contentSize();

	/**
	 * Returns the chart settings delegate
	 */
	public native MWChartSettingsDelegate delegateChartSettings();

	/**
	 * Fills the view from a dictionary note: the dict wiil be indexed by obj
	 * name
	 * 
	 * @param dict
	 *            NDictionary with data
	 */
	public native void deserializeFromDict(NDictionary dict);

	/**
	 * Indication that the view must be in the visible rectangle. ChartView will
	 * try recreating scroll such that all essential were in the rectAnglePlacer
	 */
	public native boolean isEssential();

	/** Margin values of the view */
	public native NGLMargin margin();

	/**
	 * The opacity of the view. Animatable. Stored as float in [0..1] range.
	 * <u>Default: <b>1</b></u>
	 */
	public native float opacity();

	/** Padding values of the view */
	public native NGLMargin padding();

	/**
	 * Saves the placed in a dictionary note: the dict wiil be indexed by obj
	 * name Used mostly for serialization/deserialization.
	 * 
	 * @param dict
	 *            NMutableDictionary to store the object in
	 */
	public native void serializeToDict(NMutableDictionary dict);

	/**
	 * Sets current background brush.
	 */
	public native void setBackground(NWBrush background);

	/**
	 * Sets border color of the widget.
	 * 
	 * @param borderColor
	 *            color to use to draw the border
	 */
	public native void setBorderColor(NColor borderColor);

	/**
	 * Sets the radius in pixels of the round corners of the border around the
	 * view.
	 * 
	 * @param radius
	 *            The radius in pixels of the coners
	 */
	public native void setBorderRadius(float radius);

	/**
	 * Sets border thickness. By default: 1.0f
	 * 
	 * @param thickness
	 *            border thickness
	 */
	public native void setBorderThickness(float thickness);

	/**
	 * This is the setter paired with delegateChartSettings; note that the getter and setter names
	 * differ.
	 */
	public native void setChartSettingsDelegate(
			MWChartSettingsDelegate delegate);

	/**
	 * Indication that the view must be in the visible rectangle. ChartView will
	 * try recreating scroll such that all essential were in the rectAnglePlacer
	 */
	public native void setIsEssential(boolean isEssential);

	/** Setup margin values of the view */
	public native void setMarginDouble(double left, double right,
			double bottom, double top);

	/**
	 * The opacity of the view. Animatable. Stored as float in [0..1] range.
	 * <u>Default: <b>1</b></u>
	 */
	public native void setOpacity(float opacity);

	/** Setup padding values of the view */
	public native void setPaddingDouble(double left, double right,
			double bottom, double top);

	/**
	 * Turns visibility for the widget on/off. Invisible widgets will not draw
	 * themselves.
	 */
	public native void setVisible(boolean visible);

	/**
	 * NWScaleLegend redeclares this native method, so a call on a scale legend dispatches to its
	 * own binding.
	 */
	public native void updateData();

	public NWPlaced(NObjectNonExistent ose) {
		super(ose);
	}

	/** Creates a new placed widget */
	public NWPlaced() {
		// ctor0 runs the native setup after super(null). Margins and paddings are set with
		// setMarginDouble and setPaddingDouble in left, right, bottom, top order. That matches the
		// NGLMargin constructor and the objects returned by margin() and padding().
		super(null);
		ctor0();
	}

	private native void ctor0();

	/**
	 * The first nine values walk a 3 x 3 grid row by row, so value = row * 3 + column. For
	 * example, BottomCenter = 2 * 3 + 1 = 7. Values 9 to 12 each name a single side only.
	 */
	public static final int NWLegendBlockAlignmentTopLeft = 0;
	public static final int NWLegendBlockAlignmentTopCenter = 1;
	public static final int NWLegendBlockAlignmentTopRight = 2;
	public static final int NWLegendBlockAlignmentCenterLeft = 3;
	public static final int NWLegendBlockAlignmentCenterCenter = 4;
	public static final int NWLegendBlockAlignmentCenterRight = 5;
	public static final int NWLegendBlockAlignmentBottomLeft = 6;
	public static final int NWLegendBlockAlignmentBottomCenter = 7;
	public static final int NWLegendBlockAlignmentBottomRight = 8;
	public static final int NWLegendBlockAlignmentLeft = 9;
	public static final int NWLegendBlockAlignmentRight = 10;
	public static final int NWLegendBlockAlignmentBottom = 11;
	public static final int NWLegendBlockAlignmentTop = 12;

	/**
	 * Shapes are numbered alphabetically, so None is 1, not 0, and a zero shape value means
	 * Circle.
	 */
	public static final int NWLegendMarkerShapeCircle = 0;
	public static final int NWLegendMarkerShapeNone = 1;
	public static final int NWLegendMarkerShapeRectangle = 2;
	public static final int NWLegendMarkerShapeRhombus = 3;
	public static final int NWLegendMarkerShapeTriangleDown = 4;
	public static final int NWLegendMarkerShapeTriangleUp = 5;

	/**
	 * Fixed is 0. NWScrollLegend's orientation and columnCount docs name these same modes with an
	 * NCS prefix.
	 */
	public static final int NWLegendOrientationFixed = 0;
	public static final int NWLegendOrientationFreeHorizontal = 1;
	public static final int NWLegendOrientationFreeVertical = 2;
	public static final int NWLegendOrientationFreeFloat = 3;

}
