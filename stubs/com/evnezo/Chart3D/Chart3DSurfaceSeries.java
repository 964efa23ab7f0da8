/*
 * Stand-in for Chart3DSurfaceSeries of the absent native chart library (libnchart3d): the native
 * surface series that NChartSurfaceSeries wraps.
 */
package com.evnezo.Chart3D;

/** A series whose points the chart keeps; nothing is drawn. */
public class Chart3DSurfaceSeries extends Chart3DSeries {
    public static Chart3DSurfaceSeries surfaceSeries() {
        return new Chart3DSurfaceSeries();
    }
}
