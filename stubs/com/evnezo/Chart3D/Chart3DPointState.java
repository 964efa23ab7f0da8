/*
 * Stand-in for Chart3DPointState of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NDate;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NWidgets.NWBrush;

/**
 * One state of a point: its coordinates (tick indices as ints, values and dates as doubles, dates
 * in milliseconds since 1970), its value, circle and height, brushes and marker. States with
 * financial values are Chart3DExtendedPointState.
 */
public class Chart3DPointState extends NObject {
    private NWBrush borderBrush;
    private NWBrush brush;
    private int circle;
    private double doubleX;
    private double doubleY;
    private double doubleZ;
    private double height;
    private int intX;
    private int intY;
    private int intZ;
    private Chart3DMarker marker;
    private double value;

    public Chart3DPointState() {
    }

    /** A copy of the other state's coordinates, values, brushes and marker. */
    Chart3DPointState(Chart3DPointState other) {
        borderBrush = other.borderBrush;
        brush = other.brush;
        circle = other.circle;
        doubleX = other.doubleX;
        doubleY = other.doubleY;
        doubleZ = other.doubleZ;
        height = other.height;
        intX = other.intX;
        intY = other.intY;
        intZ = other.intZ;
        marker = other.marker;
        value = other.value;
    }

    public int circle() {
        return circle;
    }

    public double doubleX() {
        return doubleX;
    }

    public double doubleY() {
        return doubleY;
    }

    public double doubleZ() {
        return doubleZ;
    }

    public double height() {
        return height;
    }

    public int intX() {
        return intX;
    }

    public int intY() {
        return intY;
    }

    public int intZ() {
        return intZ;
    }

    public void setBorderBrush(NWBrush value) {
        this.borderBrush = value;
    }

    public void setBrush(NWBrush value) {
        this.brush = value;
    }

    public void setCircle(int value) {
        this.circle = value;
    }

    public void setDoubleX(double value) {
        this.doubleX = value;
    }

    public void setDoubleY(double value) {
        this.doubleY = value;
    }

    public void setDoubleZ(double value) {
        this.doubleZ = value;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    public void setIntX(int value) {
        this.intX = value;
    }

    public void setIntY(int value) {
        this.intY = value;
    }

    public void setIntZ(int value) {
        this.intZ = value;
    }

    public void setMarker(Chart3DMarker value) {
        this.marker = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double value() {
        return value;
    }

    private static Chart3DPointState state(Double x, Double y, Double z) {
        Chart3DPointState s = new Chart3DPointState();
        if (x != null)
            s.doubleX = x;
        if (y != null)
            s.doubleY = y;
        if (z != null)
            s.doubleZ = z;
        return s;
    }

    /** Turns this state into a financial state carrying the low, open, close and high values. */
    private Chart3DExtendedPointState financial(double low, double open, double close, double high) {
        Chart3DExtendedPointState s = new Chart3DExtendedPointState(this);
        s.setLow(low);
        s.setOpen(open);
        s.setClose(close);
        s.setHigh(high);
        return s;
    }

    private static double ms(NDate date) {
        return date.diffTimeIntervalSince1970();
    }

    private Chart3DPointState ints(int x, int y, int z) {
        intX = x;
        intY = y;
        intZ = z;
        return this;
    }

    // Aligned to X: x is the index of a tick of the x axis (or a date).
    public static Chart3DPointState pointStateAlignedToX(int x, double y) {
        return state(null, y, null).ints(x, 0, 0);
    }

    public static Chart3DPointState pointStateAlignedToX(int x, double low, double high) {
        return state(null, null, null).ints(x, 0, 0).financial(low, 0, 0, high);
    }

    public static Chart3DPointState pointStateAlignedToX(int x, double low, double open, double close, double high) {
        return state(null, null, null).ints(x, 0, 0).financial(low, open, close, high);
    }

    public static Chart3DPointState pointStateAlignedToDateX(NDate x, double y) {
        return state(ms(x), y, null);
    }

    public static Chart3DPointState pointStateAlignedToDateX(NDate x, double low, double high) {
        return state(ms(x), null, null).financial(low, 0, 0, high);
    }

    public static Chart3DPointState pointStateAlignedToDateX(NDate x, double low, double open, double close, double high) {
        return state(ms(x), null, null).financial(low, open, close, high);
    }

    // Aligned to X and Z: x and z are tick indices (or dates).
    public static Chart3DPointState pointStateAlignedToXZ(int x, double y, int z) {
        return state(null, y, null).ints(x, 0, z);
    }

    public static Chart3DPointState pointStateAlignedToXZ(int x, int z, double low, double open, double close, double high) {
        return state(null, null, null).ints(x, 0, z).financial(low, open, close, high);
    }

    public static Chart3DPointState pointStateAlignedToIntXDateZ(int x, double y, NDate z) {
        return state(null, y, ms(z)).ints(x, 0, 0);
    }

    public static Chart3DPointState pointStateAlignedToIntXDateZ(int x, NDate z, double low, double open, double close, double high) {
        return state(null, null, ms(z)).ints(x, 0, 0).financial(low, open, close, high);
    }

    public static Chart3DPointState pointStateAlignedToDateXIntZ(NDate x, double y, int z) {
        return state(ms(x), y, null).ints(0, 0, z);
    }

    public static Chart3DPointState pointStateAlignedToDateXIntZ(NDate x, int z, double low, double open, double close, double high) {
        return state(ms(x), null, null).ints(0, 0, z).financial(low, open, close, high);
    }

    public static Chart3DPointState pointStateAlignedToDateXZ(NDate x, double y, NDate z) {
        return state(ms(x), y, ms(z));
    }

    public static Chart3DPointState pointStateAlignedToDateXZ(NDate x, NDate z, double low, double open, double close, double high) {
        return state(ms(x), null, ms(z)).financial(low, open, close, high);
    }

    // Aligned to Y: y is the index of a tick of the y axis (or a date).
    public static Chart3DPointState pointStateAlignedToY(double x, int y) {
        return state(x, null, null).ints(0, y, 0);
    }

    public static Chart3DPointState pointStateAlignedToY(int y, double open, double close) {
        return state(null, null, null).ints(0, y, 0).financial(0, open, close, 0);
    }

    public static Chart3DPointState pointStateAlignedToDateY(double x, NDate y) {
        return state(x, ms(y), null);
    }

    public static Chart3DPointState pointStateAlignedToDateY(NDate y, double open, double close) {
        return state(null, ms(y), null).financial(0, open, close, 0);
    }

    // Aligned to Y and Z.
    public static Chart3DPointState pointStateAlignedToYZ(double x, int y, int z) {
        return state(x, null, null).ints(0, y, z);
    }

    public static Chart3DPointState pointStateAlignedToIntYDateZ(double x, int y, NDate z) {
        return state(x, null, ms(z)).ints(0, y, 0);
    }

    public static Chart3DPointState pointStateAlignedToDateYIntZ(double x, NDate y, int z) {
        return state(x, ms(y), null).ints(0, 0, z);
    }

    public static Chart3DPointState pointStateAlignedToDateYZ(double x, NDate y, NDate z) {
        return state(x, ms(y), ms(z));
    }

    // Free coordinates and values.
    public static Chart3DPointState pointStateWithCircleAndValue(int circle, double value) {
        Chart3DPointState s = state(null, null, null);
        s.circle = circle;
        s.value = value;
        return s;
    }

    public static Chart3DPointState pointStateWithCircleValueAndHeight(int circle, double value, double height) {
        Chart3DPointState s = pointStateWithCircleAndValue(circle, value);
        s.height = height;
        return s;
    }

    public static Chart3DPointState pointStateWithXYValue(double x, double y, double value) {
        Chart3DPointState s = state(x, y, null);
        s.value = value;
        return s;
    }

    public static Chart3DPointState pointStateWithCoords(double x, double y, double z) {
        return state(x, y, z);
    }

    public static Chart3DPointState pointStateWithXYZValue(double x, double y, double z, double value) {
        Chart3DPointState s = state(x, y, z);
        s.value = value;
        return s;
    }

}
