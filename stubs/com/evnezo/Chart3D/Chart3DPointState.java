/*
 * Stand-in for Chart3DPointState of the absent native chart library (libnchart3d): the native object that the NChart wrapper of the same name wraps.
 * It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NWidgets.NWBrush;

/** Holds the settings the wrapper sets, so they can be read back. */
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

    public static Chart3DPointState pointStateAlignedToX(int a0, double a1) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToX(int a0, double a1, double a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToX(int a0, double a1, double a2, double a3, double a4) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToXZ(int a0, double a1, int a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToXZ(int a0, int a1, double a2, double a3, double a4, double a5) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToY(double a0, int a1) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToY(int a0, double a1, double a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateAlignedToYZ(double a0, int a1, int a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateWithCircleAndValue(int a0, double a1) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateWithCircleValueAndHeight(int a0, double a1, double a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateWithCoords(double a0, double a1, double a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateWithXYValue(double a0, double a1, double a2) {
        // TODO
        return new Chart3DPointState();
    }

    public static Chart3DPointState pointStateWithXYZValue(double a0, double a1, double a2, double a3) {
        // TODO
        return new Chart3DPointState();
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

    public void setDoubleX(long value) {
        this.doubleX = value;
    }

    public void setDoubleY(double value) {
        this.doubleY = value;
    }

    public void setDoubleY(long value) {
        this.doubleY = value;
    }

    public void setDoubleZ(double value) {
        this.doubleZ = value;
    }

    public void setDoubleZ(long value) {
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
}
