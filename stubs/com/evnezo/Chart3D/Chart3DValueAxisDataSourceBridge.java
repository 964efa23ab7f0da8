/*
 * Stand-in for Chart3DValueAxisDataSourceBridge of the absent native chart library (libnchart3d):
 * the native object that a chart part holds as its data source, passing each question on to a Java
 * Chart3DValueAxisDataSource.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NDate;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NString;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;

/** Passes the chart's questions on to the Java data source it wraps. */
public class Chart3DValueAxisDataSourceBridge extends NObject implements Chart3DValueAxisDataSource {
    private final Chart3DValueAxisDataSource dataSource;

    public Chart3DValueAxisDataSourceBridge(Chart3DValueAxisDataSource dataSource, NObjectNonExistent ose) {
        super(ose);
        this.dataSource = dataSource;
    }

    @Override
    public NDate valueAxisDataSourceMinDateForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceMinDateForValueAxis(axis);
    }

    @Override
    public NNumber valueAxisDataSourceMinForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceMinForValueAxis(axis);
    }

    @Override
    public NDate valueAxisDataSourceMaxDateForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceMaxDateForValueAxis(axis);
    }

    @Override
    public NNumber valueAxisDataSourceMaxForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceMaxForValueAxis(axis);
    }

    @Override
    public NNumber valueAxisDataSourceStepForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceStepForValueAxis(axis);
    }

    @Override
    public NNumber valueAxisDataSourceDateStepForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceDateStepForValueAxis(axis);
    }

    @Override
    public NNumber valueAxisDataSourceLengthForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceLengthForValueAxis(axis);
    }

    @Override
    public NArray valueAxisDataSourceTicksForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceTicksForValueAxis(axis);
    }

    @Override
    public NArray valueAxisDataSourceExtraTicksForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceExtraTicksForValueAxis(axis);
    }

    @Override
    public NString valueAxisDataSourceNameForValueAxis(Chart3DValueAxis axis) {
        return dataSource.valueAxisDataSourceNameForValueAxis(axis);
    }

    @Override
    public NString valueAxisDataSourceDoubleToStringForAxis(Chart3DValueAxis axis, double value) {
        return dataSource.valueAxisDataSourceDoubleToStringForAxis(axis, value);
    }

    @Override
    public NString valueAxisDataSourceDateToStringForAxis(Chart3DValueAxis axis, NDate date, double step) {
        return dataSource.valueAxisDataSourceDateToStringForAxis(axis, date, step);
    }
}
