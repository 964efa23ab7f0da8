package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DColumnSeriesSettings;

/**
 * Column series settings. Every accessor casts seriesSettings3D to Chart3DColumnSeriesSettings, so
 * that field must hold a column settings object.
 */
public class NChartColumnSeriesSettings extends NChartSolidSeriesSettings {
    public NChartColumnSeriesSettings() {
        super();
        // Replaces whatever settings object the superclass constructor created with a
        // column-specific one. Assigning any other type later makes every accessor here throw
        // ClassCastException.
        seriesSettings3D = Chart3DColumnSeriesSettings
                .columnSeriesSettings();
    }

    /**
     * Type of startup animation.
     * 
     * @see NChartColumnAnimationType
     */
    public NChartColumnAnimationType getAnimationType() {
        // The native value indexes the enum constants. It must match the declaration order of
        // NChartColumnAnimationType, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return NChartColumnAnimationType.values()[(
                (Chart3DColumnSeriesSettings) seriesSettings3D).animationType()];
    }

    /**
     * See columnGroupFillRatio at
     * {@link #shouldGroupColumns()} description.
     * 
     * @see #shouldGroupColumns()
     */
    public float getColumnGroupFillRatio() {
        // The fill ratio only matters when shouldGroupColumns is true, as its setter's comment
        // describes.
        return ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .columnGroupFillRatio();
    }

    /**
     * Radius of corners
     */
    public float getCornerRadius() {
        return ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .cornerRadius();
    }
    
    /**
     * Number of sides used to draw a cylinder-shaped column.
     */
    public int getCylindersResolution() {
        // The result is cast to int to match the int parameter of setCylindersResolution.
        return (int) ((Chart3DColumnSeriesSettings) seriesSettings3D).cylindersResolution();
    }

    /**
     * Thickness is size of series' columns on z-axes, so it automatically sets w coordinates for all series' points.
     */
    public float getThickness() {
        return ((Chart3DColumnSeriesSettings) seriesSettings3D).thickness();
    }

    /**
     * Dictates which value axis will be used as a source to automatically calculate column's thickness (i.e., z-axis scale).
     * @remarks Note: if we're using automatic calculation for the column thickness (calculating it based
     *      on one of the value axes) we should account for the size of the whole set and the number of series in it to
     *      avoid crossing of the neighbour sets.
     * All values except automatic will lead to using values from both series and sets in the chart. Values of
     *      xAxis, yAxis, zAxis will calculate bar thickness based on distances between perspective points on the corresponding axis.
     *      For example if xAxis is used, the distance between perspective points on the xAxis will be used to calculate the bar thickness.
     * @see NChartValueAxisKind
     */
    public NChartValueAxisKind getThicknessResolvingValueAxis() {
        // Same ordinal lookup as getAnimationType. The setter stores
        // thicknessResolvingValueAxis.ordinal(), so a null argument there throws
        // NullPointerException.
        return NChartValueAxisKind.values()[((Chart3DColumnSeriesSettings) seriesSettings3D)
                .thicknessResolvingValueAxis()];
    }

    /**
     * Type of startup animation.
     * 
     * @see NChartColumnAnimationType
     */
    public void setAnimationType(NChartColumnAnimationType animationType) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setAnimationType(animationType.ordinal());
    }

    /**
     * See columnGroupFillRatio at
     * {@link #shouldGroupColumns()} description.
     * 
     * @see #shouldGroupColumns()
     */
    public void setColumnGroupFillRatio(float columnGroupFillRatio) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setColumnGroupFillRatio(columnGroupFillRatio);
    }

    /**
     * Radius of corners
     */
    public void setCornerRadius(float cornerRadius) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setCornerRadius(cornerRadius);
    }

    /**
     * Number of sides used to draw a cylinder-shaped column.
     */
    public void setCylindersResolution(int cylindersResolution) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setCylindersResolution(cylindersResolution);
    }
    
    /**
     * If true, columns from series in set will be grouped along x coordinate so they
     *      will not overlap, columnGroupFillRatio represents free space along x coordinate
     *      between columns.
     */
    public void setShouldGroupColumns(boolean shouldGroupColumns) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setShouldGroupColumns(shouldGroupColumns);
    }

    /**
     * If true, smooth cylinders will be used.
     */
    public void setShouldSmoothCylinders(boolean shouldSmoothCylinders) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setShouldSmoothCylinders(shouldSmoothCylinders);
    }

    /**
     * Thickness is size of series' columns on z-axes, so it automatically sets w coordinates for all series' points.
     */
    public void setThickness(float thickness) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setThickness(thickness);
    }

    /**
     * Dictates which value axis will be used as a source to automatically calculate column's thickness (i.e., z-axis scale).
     * @remarks Note: if we're using automatic calculation for the column thickness (calculating it based
     *      on one of the value axes) we should account for the size of the whole set and the number of series in it to
     *      avoid crossing of the neighbour sets.
     * All values except automatic will lead to using values from both series and sets in the chart. Values of
     *      xAxis, yAxis, zAxis will calculate bar thickness based on distances between perspective points on the corresponding axis.
     *      For example if xAxis is used, the distance between perspective points on the xAxis will be used to calculate the bar thickness.
     * @see NChartValueAxisKind
     */
    public void setThicknessResolvingValueAxis(
            NChartValueAxisKind thicknessResolvingValueAxis) {
        ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .setThicknessResolvingValueAxis(thicknessResolvingValueAxis.ordinal());
    }

    /**
     * If true, columns from series in set will be grouped along x coordinate so they
     *      will not overlap, columnGroupFillRatio represents free space along x coordinate
     *      between columns.
     */
    public boolean shouldGroupColumns() {
        // Read straight from the 3D settings; nothing about grouping is cached on the Java side.
        return ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .shouldGroupColumns();
    }

    /**
     * If true, smooth cylinders will be used.
     */
    public boolean shouldSmoothCylinders() {
        return ((Chart3DColumnSeriesSettings) seriesSettings3D)
                .shouldSmoothCylinders();
    }
}
