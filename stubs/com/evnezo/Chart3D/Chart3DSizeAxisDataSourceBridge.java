/*
 * Stand-in for Chart3DSizeAxisDataSourceBridge of the absent native chart library (libnchart3d):
 * the native object that a chart part holds as its data source, passing each question on to a Java
 * Chart3DSizeAxisDataSource.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** Passes the chart's questions on to the Java data source it wraps. */
public class Chart3DSizeAxisDataSourceBridge extends NObject implements Chart3DSizeAxisDataSource {
    private final Chart3DSizeAxisDataSource dataSource;

    public Chart3DSizeAxisDataSourceBridge(Chart3DSizeAxisDataSource dataSource, NObjectNonExistent ose) {
        super(ose);
        this.dataSource = dataSource;
    }

    @Override
    public NNumber sizeAxisDataSourceMaxForSizeAxis(Chart3DSizeAxis axis) {
        return dataSource.sizeAxisDataSourceMaxForSizeAxis(axis);
    }

    @Override
    public float sizeAxisDataSourceMaxSizeForSizeAxis(Chart3DSizeAxis axis) {
        return dataSource.sizeAxisDataSourceMaxSizeForSizeAxis(axis);
    }

    @Override
    public NNumber sizeAxisDataSourceMinForSizeAxis(Chart3DSizeAxis axis) {
        return dataSource.sizeAxisDataSourceMinForSizeAxis(axis);
    }

    @Override
    public float sizeAxisDataSourceMinSizeForSizeAxis(Chart3DSizeAxis axis) {
        return dataSource.sizeAxisDataSourceMinSizeForSizeAxis(axis);
    }
}
