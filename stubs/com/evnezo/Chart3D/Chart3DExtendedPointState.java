/*
 * Stand-in for Chart3DExtendedPointState of the absent native chart library (libnchart3d): the
 * state of a financial point, which NChartPointState wraps. It keeps its values and gives them
 * back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** A point state that also carries the low, open, close and high values. */
public class Chart3DExtendedPointState extends Chart3DPointState {
    private double low;
    private double open;
    private double close;
    private double high;

    Chart3DExtendedPointState(Chart3DPointState coordinates) {
        super(coordinates);
    }

    public double low() {
        return low;
    }

    public void setLow(double value) {
        low = value;
    }

    public double open() {
        return open;
    }

    public void setOpen(double value) {
        open = value;
    }

    public double close() {
        return close;
    }

    public void setClose(double value) {
        close = value;
    }

    public double high() {
        return high;
    }

    public void setHigh(double value) {
        high = value;
    }
}
