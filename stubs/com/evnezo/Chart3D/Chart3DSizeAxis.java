/*
 * Stand-in for Chart3DSizeAxis of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DSizeAxis extends NObject {
    private float maxSize;
    private double maxValue;
    private float minSize;
    private double minValue;
    private boolean shouldIgnoreZoom;
    private Chart3DSizeAxisDataSource dataSource;

    public float maxSize() {
        return maxSize;
    }

    public double maxValue() {
        return maxValue;
    }

    public float minSize() {
        return minSize;
    }

    public double minValue() {
        return minValue;
    }

    public void setShouldIgnoreZoom(boolean value) {
        this.shouldIgnoreZoom = value;
    }

    public boolean shouldIgnoreZoom() {
        return shouldIgnoreZoom;
    }

    public void setDataSource(Chart3DSizeAxisDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Asks the data source for the marker sizes and the value range, keeping non-null values. */
    void loadRange() {
        if (dataSource == null)
            return;
        minSize = dataSource.sizeAxisDataSourceMinSizeForSizeAxis(this);
        maxSize = dataSource.sizeAxisDataSourceMaxSizeForSizeAxis(this);
        NNumber min = dataSource.sizeAxisDataSourceMinForSizeAxis(this);
        if (min != null)
            minValue = min.doubleValue();
        NNumber max = dataSource.sizeAxisDataSourceMaxForSizeAxis(this);
        if (max != null)
            maxValue = max.doubleValue();
    }
}
