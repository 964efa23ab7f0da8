/*
 * Stand-in for Chart3DSeriesDataSource of the absent native chart library (libnchart3d): the
 * questions the native chart asks the Java side for the points, name and image of a series.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NString;

/** Answers the chart asks for the points, name and image of a series. */
public interface Chart3DSeriesDataSource {
    NBitmap seriesDataSourceImageForSeries(Chart3DSeries series);
    NMutableArray seriesDataSourceExtraPointsForSeries(Chart3DSeries series);
    NString seriesDataSourceNameForSeries(Chart3DSeries series);
    NMutableArray seriesDataSourcePointsForSeries(Chart3DSeries series);
}
