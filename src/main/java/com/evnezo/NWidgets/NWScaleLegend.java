package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;

/**
 * Class for brush scale legend
 * 
 */
public class NWScaleLegend extends NWScrollLegend {

	/**
	 * Getter brush scale
	 */
	public native NWBrushScale brushScale();

	public native NWScaleLegendDelegateBridge delegate();

	/**
	 * If is this flag is set - the brushs are for full ranges. And the texture
	 * generation will cause a lot of memory print. Then the method will just
	 * acquire brushes with requested colors
	 */
	public native boolean isContinuous();

	/** Return flag of the descending order */
	public native boolean isDescending();

	/**
	 * Size for each marker. If one dimension is zero, it will be taken from
	 * another. If all is set, it would take dimensions from item size
	 */
	public native NSize markerSize();

	/**
	 * Setter brush scale
	 */
	public native void setBrushScale(NWBrushScale brushScale);

	/** Set delegate */
	public native void setDelegate(NWScaleLegendDelegateBridge delegate);

	/**
	 * Setter flag of the continuous
	 */
	public native void setIsContinuous(boolean isContinuous);

	/** Set flag of the descending order */
	public native void setIsDescending(boolean isDescending);

	/**
	 * Size for each marker. If one dimension is zero, it will be taken from
	 * another. If all is set, it would take dimensions from item size
	 */
	public native void setMarkerSize(NSize markerSize);

	/** Setter show first label */
	public native void setShowLowerBoundary(boolean showLowerBoundary);

	/** Show labels for middle of discrete scale */
	public native void setShowMiddleValues(boolean showMiddleValues);

	/** Setter show last label */
	public native void setShowUpperBoundary(boolean showUpperBoundary);

	/** Getter show first label */
	public native boolean showLowerBoundary();

	/** Show labels for middle of discrete scale */
	public native boolean showMiddleValues();

	/** Getter show last label */
	public native boolean showUpperBoundary();

	/**
	 * Updates view. This is an overloaded method, the reciever will update the
	 * data of its data receivers (datasource-delegate and others).
	 */
	public native void updateData();

	/** Updates the colors for brushes */
	public native void updateImages();

	/**
	 * This forwards down the chain without running the ctor0 of NWScaleLegend, NWScrollLegend or
	 * NWPlaced.
	 */
	public NWScaleLegend(NObjectNonExistent ose) {
		super(ose);
	}

	/**
	 * Creates a new scale legend
	 */
	public NWScaleLegend() {
		// super(null) resolves to NWScrollLegend(NObjectNonExistent), so NWScrollLegend's ctor0 is
		// skipped and only this ctor0 runs. A marker size with one zero dimension borrows the
		// other: setMarkerSize of 0 x 12 gives 12 x 12 markers. isContinuous swaps per-range
		// texture generation, which is memory heavy, for brushes fetched by color.
		super(null);
		ctor0();
	}

	private native void ctor0();
}
