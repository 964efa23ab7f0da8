package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DDataSmoother;

/**
 * Base class for smoothers. Every property reads and writes through the wrapped
 * Chart3DDataSmoother.
 */
public abstract class NChartDataSmoother {
    public NChartDataSmoother(Chart3DDataSmoother smoother3D) {
        this.smoother3D = smoother3D;
    }

    /** Level of details on drawn smooth function */
    public int getResolution() {
        return smoother3D.resolution();
    }

    public Chart3DDataSmoother getSmoother3D() {
        return smoother3D;
    }

    /**
     * Dimension which steps should be connected to and which should be a
     * parameter of smoothing.
     * 
     * @see NChartValue
     */
    public NChartValue getStepDimension() {
        // The native index must match the declaration order of NChartValue. An out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        return NChartValue.values()[smoother3D.stepDimension()];
    }

    /** Configuring dimension of values of bound data points */
    public NChartValue getValueDimension() {
        return NChartValue.values()[smoother3D.valueDimension()];
    }

    /** Level of details on drawn smooth function */
    public void setResolution(int resolution) {
        smoother3D.setResolution(resolution);
    }
    
    /**
     * Dimension which steps should be connected to and which should be a
     * parameter of smoothing.
     * 
     * @see NChartValue
     */
    public void setStepDimension(NChartValue stepDimension) {
        // Stored as the ordinal, so passing null throws NullPointerException.
        smoother3D.setStepDimension(stepDimension.ordinal());
    }
    
    /** Configuring dimension of values of bound data points */
    public void setValueDimension(NChartValue valueDimension) {
        smoother3D.setValueDimension(valueDimension.ordinal());
    }
    
    /**
     * Set once in the constructor and never reassigned.
     */
    final Chart3DDataSmoother smoother3D;
}
