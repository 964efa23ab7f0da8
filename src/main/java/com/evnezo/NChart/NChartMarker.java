/*
 * Gives Java access to a native Chart3DMarker. Numeric properties such as angles, size and
 * resolution pass straight through to the native marker. Brushes and the 3D model are also kept
 * here, so getters return the same Java objects that were set, while their native counterparts are
 * handed to the marker. A marker can create a new native marker or wrap an existing one.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DMarker;

public class NChartMarker {
    /**
     * Final, so every setter on this object acts on the same native marker.
     */
    private final Chart3DMarker marker3D;
    private NChartModel model;

    public NChartMarker() {
        marker3D = new Chart3DMarker();
    }

    public NChartMarker(Chart3DMarker marker) {
        marker3D = marker;
    }

    public float getAngleX() {
        return (float) marker3D.angleX();
    }

    public float getAngleY() {
        return (float) marker3D.angleY();
    }

    public float getAngleZ() {
        return (float) marker3D.angleZ();
    }

    public NChartBrush getBorderBrush() {
        return borderBrush;
    }

    public float getBorderThickness() {
        return (float) marker3D.borderThickness();
    }

    public NChartBrush getBrush() {
        return brush;
    }

    public Chart3DMarker getMarker3D() {
        return marker3D;
    }

    public NChartModel getModel() {
        return model;
    }

    public int getResolution() {
        return marker3D.resolution();
    }

    public float getSelectionSize() {
        return (float) marker3D.selectionSize();
    }

    public NChartMarkerShape getShape() {
        // The native shape code is used as an ordinal of NChartMarkerShape, so the enum's constant
        // order must match the native codes. A code outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return NChartMarkerShape.values()[marker3D.shape()];
    }

    public float getSize() {
        return (float) marker3D.size();
    }

    public void setAngleX(float aval) {
        marker3D.setAngleX(aval);
    }

    public void setAngleY(float aval) {
        marker3D.setAngleY(aval);
    }

    public void setAngleZ(float aval) {
        marker3D.setAngleZ(aval);
    }

    public void setBorderBrush(NChartBrush borderBrush) {
        this.borderBrush = borderBrush;
        // A null brush clears the native border brush instead of throwing.
        marker3D.setBorderBrush(borderBrush == null ? null : borderBrush.getBrush3D());
    }

    public void setBorderThickness(float aval) {
        marker3D.setBorderThickness(aval);
    }

    public void setBrush(NChartBrush brush) {
        this.brush = brush;
        marker3D.setBrush(brush == null ? null : brush.getBrush3D());
    }

    public void setModel(NChartModel model) {
        this.model = model;
        marker3D.setModel(model == null ? null : model.getModel3D());
    }

    public void setResolution(int aval) {
        marker3D.setResolution(aval);
    }

    public void setSelectionSize(float aval) {
        marker3D.setSelectionSize(aval);
    }

    public void setShape(NChartMarkerShape aval) {
        // Stored as the enum ordinal, the inverse of getShape. Passing null throws
        // NullPointerException.
        marker3D.setShape(aval.ordinal());
    }

    public void setSize(float aval) {
        marker3D.setSize(aval);
    }

    private NChartBrush borderBrush;
    private NChartBrush brush;
}
