package com.evnezo.NChart;

import com.evnezo.NFoundation.NObject;

import java.lang.ref.WeakReference;

/**
 * Delegate object that a crosshair's native counterpart holds; it refers back to the crosshair
 * wrapper.
 */
public class Chart3DCrosshairDelegatePrivate extends NObject {
    private final WeakReference<NChartCrosshair> crosshair;

    public Chart3DCrosshairDelegatePrivate(NChartCrosshair crosshair) {
        this.crosshair = new WeakReference<NChartCrosshair>(crosshair);
    }

    /** The object to hand to the native crosshair as its delegate. */
    public NObject getBridge() {
        return this;
    }
}
