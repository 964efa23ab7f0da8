/*
 * Stand-in for Chart3DCartesianSystem of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import java.util.ArrayList;
import java.util.List;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.NColor;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DCartesianSystem extends NObject {
    private final ArrayList<Chart3DCrosshair> crosshairs = new ArrayList<Chart3DCrosshair>();
    private int autoZoomAxes;
    private int axesType;
    private NColor borderColor;
    private float borderThickness;
    private boolean borderVisible;
    private NGLMargin margin;
    private boolean shouldAutoZoom;
    private boolean visible;
    private final Chart3DAxisGrid sxAlongY = new Chart3DAxisGrid();
    private final Chart3DAxisGrid sxAlongZ = new Chart3DAxisGrid();
    private final Chart3DValueAxis sxAxis = new Chart3DValueAxis(1);
    private final Chart3DAxisGrid syAlongX = new Chart3DAxisGrid();
    private final Chart3DAxisGrid syAlongZ = new Chart3DAxisGrid();
    private final Chart3DValueAxis syAxis = new Chart3DValueAxis(3);
    private final Chart3DAxisGrid szAlongX = new Chart3DAxisGrid();
    private final Chart3DAxisGrid szAlongY = new Chart3DAxisGrid();
    private final Chart3DValueAxis szAxis = new Chart3DValueAxis(5);
    private final Chart3DAxisGrid xAlongY = new Chart3DAxisGrid();
    private final Chart3DAxisGrid xAlongZ = new Chart3DAxisGrid();
    private final Chart3DValueAxis xAxis = new Chart3DValueAxis(0);
    private final Chart3DAxesPlane xyPlane = new Chart3DAxesPlane();
    private final Chart3DAxesPlane xzPlane = new Chart3DAxesPlane();
    private final Chart3DAxisGrid yAlongX = new Chart3DAxisGrid();
    private final Chart3DAxisGrid yAlongZ = new Chart3DAxisGrid();
    private final Chart3DValueAxis yAxis = new Chart3DValueAxis(2);
    private final Chart3DAxesPlane yzPlane = new Chart3DAxesPlane();
    private final Chart3DAxisGrid zAlongX = new Chart3DAxisGrid();
    private final Chart3DAxisGrid zAlongY = new Chart3DAxisGrid();
    private final Chart3DValueAxis zAxis = new Chart3DValueAxis(4);

    public void addCrosshair(Chart3DCrosshair crosshair) {
        crosshairs.add(crosshair);
    }

    public int autoZoomAxes() {
        return autoZoomAxes;
    }

    /** Kind of the value axes (the ordinal of NChartValueAxesType); the flag asks for the one in use. */
    public int axesType(boolean actual) {
        return axesType;
    }

    public NColor borderColor() {
        return borderColor;
    }

    public float borderThickness() {
        return borderThickness;
    }

    public boolean borderVisible() {
        return borderVisible;
    }

    public NGLMargin margin() {
        return margin;
    }

    public void removeAllCrosshairs() {
        crosshairs.clear();
    }

    public void removeCrosshair(Chart3DCrosshair crosshair) {
        crosshairs.remove(crosshair);
    }

    public void setAutoZoomAxes(int value) {
        this.autoZoomAxes = value;
    }

    public void setAxesType(int value) {
        this.axesType = value;
    }

    public void setBorderColor(NColor value) {
        this.borderColor = value;
    }

    public void setBorderThickness(float value) {
        this.borderThickness = value;
    }

    public void setBorderVisible(boolean value) {
        this.borderVisible = value;
    }

    public void setMargin(NGLMargin value) {
        this.margin = value;
    }

    public void setShouldAutoZoom(boolean value) {
        this.shouldAutoZoom = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean shouldAutoZoom() {
        return shouldAutoZoom;
    }

    public Chart3DAxisGrid sxAlongY() {
        return sxAlongY;
    }

    public Chart3DAxisGrid sxAlongZ() {
        return sxAlongZ;
    }

    public Chart3DValueAxis sxAxis() {
        return sxAxis;
    }

    public Chart3DAxisGrid syAlongX() {
        return syAlongX;
    }

    public Chart3DAxisGrid syAlongZ() {
        return syAlongZ;
    }

    public Chart3DValueAxis syAxis() {
        return syAxis;
    }

    public Chart3DAxisGrid szAlongX() {
        return szAlongX;
    }

    public Chart3DAxisGrid szAlongY() {
        return szAlongY;
    }

    public Chart3DValueAxis szAxis() {
        return szAxis;
    }

    public void updateCrosshairs() {
    }

    public boolean visible() {
        return visible;
    }

    public Chart3DAxisGrid xAlongY() {
        return xAlongY;
    }

    public Chart3DAxisGrid xAlongZ() {
        return xAlongZ;
    }

    public Chart3DValueAxis xAxis() {
        return xAxis;
    }

    public Chart3DAxesPlane xyPlane() {
        return xyPlane;
    }

    public Chart3DAxesPlane xzPlane() {
        return xzPlane;
    }

    public Chart3DAxisGrid yAlongX() {
        return yAlongX;
    }

    public Chart3DAxisGrid yAlongZ() {
        return yAlongZ;
    }

    public Chart3DValueAxis yAxis() {
        return yAxis;
    }

    public Chart3DAxesPlane yzPlane() {
        return yzPlane;
    }

    public Chart3DAxisGrid zAlongX() {
        return zAlongX;
    }

    public Chart3DAxisGrid zAlongY() {
        return zAlongY;
    }

    public Chart3DValueAxis zAxis() {
        return zAxis;
    }

    /** The six value axes: x, sx, y, sy, z, sz. */
    Chart3DValueAxis[] axes() {
        return new Chart3DValueAxis[] {xAxis, sxAxis, yAxis, syAxis, zAxis, szAxis};
    }

    public List<Chart3DCrosshair> crosshairs() {
        return crosshairs;
    }
}
