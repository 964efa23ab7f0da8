/*
 * Stand-in for Chart3DSeriesDataSourceBridge of the absent native chart library (libnchart3d): the
 * native object that a chart part holds as its data source, passing each question on to a Java
 * Chart3DSeriesDataSource.
 */
package com.evnezo.Chart3D;

import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NString;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** Passes the chart's questions on to the Java data source it wraps. */
public class Chart3DSeriesDataSourceBridge extends NObject implements Chart3DSeriesDataSource {
    private final Chart3DSeriesDataSource dataSource;

    public Chart3DSeriesDataSourceBridge(Chart3DSeriesDataSource dataSource, NObjectNonExistent ose) {
        super(ose);
        this.dataSource = dataSource;
    }

    @Override
    public NBitmap seriesDataSourceImageForSeries(Chart3DSeries series) {
        return dataSource.seriesDataSourceImageForSeries(series);
    }

    @Override
    public NMutableArray seriesDataSourceExtraPointsForSeries(Chart3DSeries series) {
        return dataSource.seriesDataSourceExtraPointsForSeries(series);
    }

    @Override
    public NString seriesDataSourceNameForSeries(Chart3DSeries series) {
        return dataSource.seriesDataSourceNameForSeries(series);
    }

    @Override
    public NMutableArray seriesDataSourcePointsForSeries(Chart3DSeries series) {
        return dataSource.seriesDataSourcePointsForSeries(series);
    }
}
