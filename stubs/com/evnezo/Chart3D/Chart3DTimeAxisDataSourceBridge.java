/*
 * Stand-in for Chart3DTimeAxisDataSourceBridge of the absent native chart library (libnchart3d):
 * the native object that a chart part holds as its data source, passing each question on to a Java
 * Chart3DTimeAxisDataSource.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** Passes the chart's questions on to the Java data source it wraps. */
public class Chart3DTimeAxisDataSourceBridge extends NObject implements Chart3DTimeAxisDataSource {
    private final Chart3DTimeAxisDataSource dataSource;

    public Chart3DTimeAxisDataSourceBridge(Chart3DTimeAxisDataSource dataSource, NObjectNonExistent ose) {
        super(ose);
        this.dataSource = dataSource;
    }

    @Override
    public long timeAxisDataSourceNumberOfTimestampsForAxis(Chart3DTimeAxis axis) {
        return dataSource.timeAxisDataSourceNumberOfTimestampsForAxis(axis);
    }

    @Override
    public NArray timeAxisDataSourceTimestampsForAxis(Chart3DTimeAxis axis) {
        return dataSource.timeAxisDataSourceTimestampsForAxis(axis);
    }
}
