package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.GL.NGLScrollRenderTree;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;

/**
 * Base class for scrollable legend widget
 * 
 */
public class NWScrollLegend extends NWPlaced {
	/**
	 * Returns legend's origin position (in widget coordinates).
	 */
	public native NPoint origin();

	/**
	 * Alignment for block widgets when they are not placed in the appropriate
	 * macrofield.
	 */
	public native int blockAlignment();

	/** Put views on top of others. Used for legend */
	public native void bringToFront();

	/** Cached size of the legend - scaled */
	public native float cachedScale();

	/**
	 * The number of columns in the layout. For NCSLegendOrientationFixed - the
	 * primary orientation secondary for
	 * NCSLegendOrientationFreeFloat/NCSLegendOrientationFreeVertical. Does not
	 * have effect for NCSLegendOrientationFreeHorizontal
	 */
	public native long columnCount();

	/** Getter content */
	public native NWTiledSprite content();

	/**
	 * Alignment of the scroll content, how it will be situater in the container
	 */
	public native int contentAlignment();

	/**
	 * Fills the view from a dictionary note: the dict wiil be indexed by obj
	 * name
	 * 
	 * @param dict
	 *            NDictionary with data
	 */
	public native void deserializeFromDict(NDictionary dict);

	/**
	 * Pinch drag event - reflectsor adata source that the drag has been ended.
	 * Remove things as modal view etc. Params like NWView events, but rely on
	 * data views
	 */
	public native void dragDidEndCB(java.lang.Object sender,
			String eventTypeName, boolean isInside);

	/**
	 * Pinch drag event, will reflect to old typed entries for a case where some
	 * of contained entries must reflect a drag event Params like NWView events,
	 * but rely on data views
	 */
	public native void dragWillStartCB(java.lang.Object sender,
			String eventTypeName, boolean isInside);

	/**
	 * Entry clicked. Will reflect to old typed entries for a case where some of
	 * contained entries must reflect this event. Params like NWView events, but
	 * rely on data views
	 */
	public native void entryClickedCB(java.lang.Object sender,
			String eventTypeName, boolean isInside);

	/**
	 * Returns legend's font
	 */
	public native NFont font();

	/** Getter footer  label */
	public native NWLabel footer();

	/**
	 * Methods that generates bitmaps for handler. Thumb bitmap will be
	 * generated to 'r' and the BG texture to 'g'
	 * 
	 * @param thumbColor
	 *            collor of the thumb. The base.
	 * @param bGColor
	 *            collor of the background. Will be the highlight color for the
	 *            textures
	 */
	public native boolean generateHandlerBitmaps(NColor thumbColor,
			NColor bGColor);

	/**
	 * This is a companion to generateHandlerBitmaps, which renders the thumb into the 'r' channel
	 * and the background texture into 'g'; both report a boolean result. To supply textures made
	 * elsewhere, use setHandlerBitmaps instead. Its animated overload is for cases where one
	 * bitmap's size changes, and that change triggers a layout.
	 */
	public native boolean generateScrollBarBitmap(NColor backgroundColor);

	/**
	 * Margins about scroll handlers, that are occupying some visual area, whout
	 * haveing interaction events/initial targets. As example: if there is are
	 * scroll axes above/below etc, clicks for the bar margins src drops.
	 */
	public native NGLMargin handlerMargin();

	/** There are entries in this render tree */
	public native boolean hasEntries();

	/** Getter header  label */
	public native NWLabel header();

	/** Getter [NWModelNumber]NCNPlotEntryImage */
	public native NArray images();

	/** Flag a rotated axis (Used for polar graphs) */
	public native boolean isRotated();

	/**
	 * lEGEND DISPLAY THINGS Label Position. <br/>
	 * NCLabelPositionOutsideEnd, NCLabelPositionInsideEnd,
	 * NCLabelPositionInside, NCLabelPositionOutside
	 */
	public native int labelPosition();

	/**
	 * Line break mode. <br/>
	 * NFont.NLineBreakModeNone, NFont.NLineBreakModeCharWrap and others...
	 */
	public native int lineBreakMode();

	/** Max size that a legend can occupy */
	public native float maxLegendSize();

	/**
	 * Minimal padding between the entries. If it is larger than just
	 * {@link NSizeZero}, cat proportionally enland entries in
	 * NWLegendOrientationFixed
	 */
	public native float minimalEntriesPadding();

	/** Legend ntries have been create. Will allow layout */
	public native boolean needsExternalLayout();

	/**
	 * Legend float orientation. <br/>
	 * NCSLegendOrientationFixed, NCSLegendOrientationFreeFloat,
	 * NCSLegendOrientationFreeVertical, NCSLegendOrientationFreeHorizontal
	 */
	public native int orientation();

	/** Redraw all [NWModelNumber]NCNPlotEntryImage */
	public native void redrawImages();

	/** Redraw all [NWModelNumber]NCNPlotEntryImage */
	public native void redrawImagesNonatomic(NArray images);

	/**
	 * Setup new scale and return scaled font ref, or just
	 * retain this if it doesnt scale
	 */
	public native NFont scaledFont(float scaleX, float scaleY);

	/** Getter scroll render tree */
	public native NGLScrollRenderTree scroller();

	/**
	 * Paddings about the scroll handlers, the betwean parent and these
	 * handlers, if any. As example: if there is are scroll axes above/below
	 * etc, clicks for the bar margins src drops.
	 */
	public native NGLMargin scrollerPadding();

	/**
	 * Saves the placed in a dictionary note: the dict wiil be indexed by obj
	 * name Used mostly for serialization/deserialization.
	 * 
	 * @param dict
	 *            NMutableDictionary to store the object in
	 */
	public native void serializeToDict(NMutableDictionary dict);

	/**
	 * Alignment for block widgets when they are not placed in the appropriate
	 * macrofield.
	 */
	public native void setBlockAlignment(int blockAlignment);

	/** Cached size of the legend - scaled */
	public native void setCachedScale(float cachedScale);

	/** Set delegate reciever of the properties */
	public native void setChartSettingsDelegate(
			MWChartSettingsDelegate delegate);

	/**
	 * The number of columns in the layout. For NCSLegendOrientationFixed - the
	 * primary orientation secondary for
	 * NCSLegendOrientationFreeFloat/NCSLegendOrientationFreeVertical. Does not
	 * have effect for NCSLegendOrientationFreeHorizontal
	 */
	public native void setColumnCount(long columnCount);

	/**
	 * Alignment of the scroll content, how it will be situater in the container
	 */
	public native void setContentAlignment(int contentAlignment);

	/**
	 * This method just addresses to the internal content to adapt the scale.
	 * Must override something to make a real scale
	 */
	public native void setContentScale(float scale);

	/**
	 * Setter  legend's font.
	 */
	public native void setFont(NFont font);

	/** Setter footer  label */
	public native void setFooter(NWLabel footer);

	/** Methods to change the intenal handler's textures */
	public native void setHandlerBitmaps(NBitmap thumbTexture,
			NBitmap BGTexture);

	/**
	 * Setter for handler bitmaps
	 * 
	 * @param animated
	 *            used to handle a case when the size was changed for one of the
	 *            bitmpas. This option will lead to layout as NUIViewGroup
	 */
	public native void setHandlerBitmaps(NBitmap thumbTexture,
			NBitmap BGTexture, boolean animated);

	/**
	 * Addins the texture pad for handlers specified for the horisontal bar in
	 * {@link #scrollerPadding} addresses to the surace extern from the view
	 * bounds, i.e. the interactoins will hit the parent. In the VerticalLayout,
	 * top margins aee the upward direction, and the bottom are for downward. In
	 * HorizontalLayout, left margin is ty 'updoward' andd the right is in the
	 * 'downward''. For multi-handles, it is much higher from exteners, leads to
	 * textures, that are much higher
	 */
	public native void setHandlerMarginDroid(NGLMargin margin);

	/** Setter header  label */
	public native void setHeader(NWLabel header);

	/** Setter [NWModelNumber]NCNPlotEntryImage */
	public native void setImages(NArray images);

	/** Flag a rotated axis (Used for polar graphs) */
	public native void setIsRotated(boolean isRotated);

	/**
	 * lEGEND DISPLAY THINGS Label Position. <br/>
	 * NCLabelPositionOutsideEnd, NCLabelPositionInsideEnd,
	 * NCLabelPositionInside, NCLabelPositionOutside
	 */
	public native void setLabelPosition(int labelPosition);

	/**
	 * Line break mode. <br/>
	 * NFont.NLineBreakModeNone, NFont.NLineBreakModeCharWrap and others...
	 */
	public native void setLineBreakMode(int lineBreakMode);

	/** Max size that a legend can occupy */
	public native void setMaxLegendSize(float maxLegendSize);

	/**
	 * Minimal padding between the entries. If it is larger than just
	 * {@link NSizeZero}, cat proportionally enland entries in
	 * NWLegendOrientationFixed
	 */
	public native void setMinimalEntriesPadding(float minimalEntriesPadding);

	/** Legend ntries have been create. Will allow layout */
	public native void setNeedsExternalLayout(boolean needsExternalLayout);

	/**
	 * Legend float orientation. <br/>
	 * NCSLegendOrientationFixed, NCSLegendOrientationFreeFloat,
	 * NCSLegendOrientationFreeVertical, NCSLegendOrientationFreeHorizontal
	 */
	public native void setOrientation(int orientation);

	/** Setter legend's origin position (in widget coordinates). */
	public native void setOrigin(NPoint origin);

	/**
	 * Paddings about the scroll handlers, the betwean parent and these
	 * handlers, if any. As example: if there is are scroll axes above/below
	 * etc, clicks for the bar margins src drops.
	 */
	public native void setScrollerPaddingDroid(NGLMargin padding);

	/**
	 * Setter [NWModelNumber]NSString Will call setImages
	 */
	public native void setStrings(NArray strings);

	/** Text color for the labels */
	public native void setTextColor(NColor textColor);

	/** Set interactions */
	public native void setUserInteractionsEnabled(boolean interactions);

	/** Getter [NWModelNumber]NSString */
	public native NArray strings();

	/** Text color for the labels */
	public native NColor textColor();

	/**
	 * Orientation rules: NWPlaced defines Fixed 0, FreeHorizontal 1, FreeVertical 2 and FreeFloat
	 * 3, and the docs here use NCS names for the same modes. columnCount is a long. It sets the
	 * primary direction for Fixed and the secondary one for FreeFloat and FreeVertical, and it has
	 * no effect for FreeHorizontal. lineBreakMode takes NFont's NLineBreakMode values 0 to 7.
	 */
	public NWScrollLegend() {
		// super(null) resolves to NWPlaced(NObjectNonExistent), so NWPlaced's ctor0 is skipped and
		// only this ctor0 runs.
		super(null);
		ctor0();
	}

	/**
	 * Per its doc, setStrings goes through setImages, so setting the strings also drives the
	 * images. scaledFont may hand back the legend's own font when no scaling applies, so do not
	 * expect a new object from it. setHandlerMarginDroid and setScrollerPaddingDroid pair with
	 * handlerMargin and scrollerPadding. NGLMargin has no setters, so to change a margin, pass a
	 * new NGLMargin.
	 */
	private native void ctor0();

	/**
	 * Both NWScaleLegend constructors land here, so NWScrollLegend's ctor0 never runs for a scale
	 * legend.
	 */
	public NWScrollLegend(NObjectNonExistent ose) {
		super(ose);
	}
}
