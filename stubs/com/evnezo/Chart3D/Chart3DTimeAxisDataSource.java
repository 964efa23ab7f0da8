/*
 * Stand-in for Chart3DTimeAxisDataSource of the absent native chart library (libnchart3d): the
 * questions the native chart asks the Java side for the timestamps of the time axis.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;

/** Answers the chart asks for the timestamps of the time axis. */
public interface Chart3DTimeAxisDataSource {
    long timeAxisDataSourceNumberOfTimestampsForAxis(Chart3DTimeAxis axis);
    NArray timeAxisDataSourceTimestampsForAxis(Chart3DTimeAxis axis);
}
