/*
 * Stand-in for Chart3DRange of the absent native chart library (libnchart3d): the native range
 * selector that NChartRange wraps. It keeps its ranges and settings and gives them back; it draws
 * nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NWidgets.NWBrush;

/** The selected x and sx ranges (dates as milliseconds), their minimal lengths and the brush. */
public class Chart3DRange extends NObject {
    private double xFrom;
    private double xTo;
    private double sxFrom;
    private double sxTo;
    private double xRangeMinimalLength;
    private double sxRangeMinimalLength;
    private NWBrush brush;
    private Object rangeChangedTarget;
    private String rangeChangedMethod;

    private static NArray pair(double from, double to) {
        NMutableArray a = NMutableArray.mutableArray();
        a.addObject(NNumber.numberWithDouble(from));
        a.addObject(NNumber.numberWithDouble(to));
        return a;
    }

    /** The x range as two NNumbers, from and to. */
    public NArray getXRangeDroid() {
        return pair(xFrom, xTo);
    }

    /** The sx range as two NNumbers, from and to. */
    public NArray getSXRangeDroid() {
        return pair(sxFrom, sxTo);
    }

    public void setXRange(double from, double to) {
        xFrom = from;
        xTo = to;
    }

    public double xRangeMinimalLength() {
        return xRangeMinimalLength;
    }

    public void setXRangeMinimalLength(double value) {
        xRangeMinimalLength = value;
    }

    public double sxRangeMinimalLength() {
        return sxRangeMinimalLength;
    }

    public void setSXRangeMinimalLength(double value) {
        sxRangeMinimalLength = value;
    }

    public NWBrush brush() {
        return brush;
    }

    public void setBrush(NWBrush value) {
        brush = value;
    }

    /** Registers the object and method name to call when the range changes; null clears it. */
    public void rangeChangedCB(Object target, String method, boolean flag) {
        rangeChangedTarget = target;
        rangeChangedMethod = method;
    }
}
