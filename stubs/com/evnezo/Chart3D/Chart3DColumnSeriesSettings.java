/*
 * Stand-in for Chart3DColumnSeriesSettings of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DColumnSeriesSettings extends Chart3DSeriesSettings {
    private int animationType;
    private float columnGroupFillRatio;
    private float cornerRadius;
    private int cylindersResolution;
    private boolean shouldGroupColumns;
    private boolean shouldSmoothCylinders;
    private float thickness;
    private int thicknessResolvingValueAxis;

    public int animationType() {
        return animationType;
    }

    public float columnGroupFillRatio() {
        return columnGroupFillRatio;
    }

    public static Chart3DColumnSeriesSettings columnSeriesSettings() {
        return new Chart3DColumnSeriesSettings();
    }

    public float cornerRadius() {
        return cornerRadius;
    }

    public int cylindersResolution() {
        return cylindersResolution;
    }

    public void setAnimationType(int value) {
        this.animationType = value;
    }

    public void setColumnGroupFillRatio(float value) {
        this.columnGroupFillRatio = value;
    }

    public void setCornerRadius(float value) {
        this.cornerRadius = value;
    }

    public void setCylindersResolution(int value) {
        this.cylindersResolution = value;
    }

    public void setShouldGroupColumns(boolean value) {
        this.shouldGroupColumns = value;
    }

    public void setShouldSmoothCylinders(boolean value) {
        this.shouldSmoothCylinders = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public void setThicknessResolvingValueAxis(int value) {
        this.thicknessResolvingValueAxis = value;
    }

    public boolean shouldGroupColumns() {
        return shouldGroupColumns;
    }

    public boolean shouldSmoothCylinders() {
        return shouldSmoothCylinders;
    }

    public float thickness() {
        return thickness;
    }

    public int thicknessResolvingValueAxis() {
        return thicknessResolvingValueAxis;
    }
}
