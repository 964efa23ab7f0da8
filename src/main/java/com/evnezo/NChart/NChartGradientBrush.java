/*
 * Keeps a Java array of NChartGradientBrushStop that mirrors the stop list of the NWGradientBrush
 * held as brush3D. The wrapping constructor builds the array from the 3D stops. setGradientStops
 * pushes each non-null stop's 3D object to the brush and keeps the array it was given.
 */
package com.evnezo.NChart;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWGradientBrush;
import com.evnezo.NWidgets.NWGradientStop;

public abstract class NChartGradientBrush extends NChartBrush {
	private NChartGradientBrushStop[] gradientStops;
	public NChartGradientBrush() {
	}

	public NChartGradientBrush(NWBrush brush3D) {
		setBrush3D(brush3D);
		// The cast requires brush3D to be an NWGradientBrush; when it has no stops the array stays
		// null.
		final NArray stops = ((NWGradientBrush) brush3D).gradientStops();
		if (stops != null) {
			this.gradientStops = new NChartGradientBrushStop[(int)stops.count()];
			final int n = (int)stops.count();
			for (int i = 0; i<n; i++) {
				this.gradientStops[i]=new NChartGradientBrushStop((NWGradientStop) stops.objectAtIndex(i));
			}
		}
	} // NWGradientBrush

	public NChartGradientBrushStop[] getGradientStops() {
		return this.gradientStops;
	}
	public void setGradientStops(NChartGradientBrushStop[] aGradientStops) {
		final NMutableArray a = NMutableArray.mutableArray();
		// A null argument makes this loop throw NullPointerException before the brush is touched.
		for (NChartGradientBrushStop g: aGradientStops) {
			// Null entries are left out of the 3D list but stay in the stored array, so with {s1,
			// null, s2} the brush gets two stops while getGradientStops returns three slots.
			if (g != null)
				a.addObject(g.getStop3D());
		}
		((NWGradientBrush)this.getBrush3D()).setGradientStops(a);
		// The caller's array is kept, not copied. Changing a stop's color or offset reaches the
		// brush because each stop wraps its own NWGradientStop, but putting a different stop into
		// an array slot does not.
		this.gradientStops = aGradientStops;
	}
} // NChartGradientBrush
