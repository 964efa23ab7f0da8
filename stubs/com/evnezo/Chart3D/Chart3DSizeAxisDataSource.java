/*
 * Stand-in for Chart3DSizeAxisDataSource of the absent native chart library (libnchart3d): the
 * questions the native chart asks the Java side for the value range and marker sizes of the size
 * axis.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NNumber;

/** Answers the chart asks for the value range and marker sizes of the size axis. */
public interface Chart3DSizeAxisDataSource {
    NNumber sizeAxisDataSourceMaxForSizeAxis(Chart3DSizeAxis axis);
    float sizeAxisDataSourceMaxSizeForSizeAxis(Chart3DSizeAxis axis);
    NNumber sizeAxisDataSourceMinForSizeAxis(Chart3DSizeAxis axis);
    float sizeAxisDataSourceMinSizeForSizeAxis(Chart3DSizeAxis axis);
}
