/*
 * Stand-in for Chart3DTimeAxis of the absent native chart library (libnchart3d): the chart's time
 * axis widget, whose Java side is NWTimeAxis. It keeps its data source.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWTimeAxis;

/** The chart's time axis: an NWTimeAxis that knows its data source. */
public class Chart3DTimeAxis extends NWTimeAxis {
    private Chart3DTimeAxisDataSource dataSource;

    public void setDataSource(Chart3DTimeAxisDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Chart3DTimeAxisDataSource dataSource() {
        return dataSource;
    }
}
