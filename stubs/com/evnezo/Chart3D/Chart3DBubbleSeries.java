/*
 * Stand-in for Chart3DBubbleSeries of the absent native chart library (libnchart3d): the native
 * bubble series that NChartBubbleSeries wraps.
 */
package com.evnezo.Chart3D;

/** A series whose points the chart keeps; nothing is drawn. */
public class Chart3DBubbleSeries extends Chart3DSeries {
    public static Chart3DBubbleSeries bubbleSeries() {
        return new Chart3DBubbleSeries();
    }
}
