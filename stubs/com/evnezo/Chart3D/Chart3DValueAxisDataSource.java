/*
 * Stand-in for Chart3DValueAxisDataSource of the absent native chart library (libnchart3d): the
 * questions the native chart asks the Java side for the range, step, ticks and labels of a value
 * axis.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NDate;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NString;

/** Answers the chart asks for the range, step, ticks and labels of a value axis. */
public interface Chart3DValueAxisDataSource {
    NDate valueAxisDataSourceMinDateForValueAxis(Chart3DValueAxis axis);
    NNumber valueAxisDataSourceMinForValueAxis(Chart3DValueAxis axis);
    NDate valueAxisDataSourceMaxDateForValueAxis(Chart3DValueAxis axis);
    NNumber valueAxisDataSourceMaxForValueAxis(Chart3DValueAxis axis);
    NNumber valueAxisDataSourceStepForValueAxis(Chart3DValueAxis axis);
    NNumber valueAxisDataSourceDateStepForValueAxis(Chart3DValueAxis axis);
    NNumber valueAxisDataSourceLengthForValueAxis(Chart3DValueAxis axis);
    NArray valueAxisDataSourceTicksForValueAxis(Chart3DValueAxis axis);
    NArray valueAxisDataSourceExtraTicksForValueAxis(Chart3DValueAxis axis);
    NString valueAxisDataSourceNameForValueAxis(Chart3DValueAxis axis);
    NString valueAxisDataSourceDoubleToStringForAxis(Chart3DValueAxis axis, double value);
    NString valueAxisDataSourceDateToStringForAxis(Chart3DValueAxis axis, NDate date, double step);
}
