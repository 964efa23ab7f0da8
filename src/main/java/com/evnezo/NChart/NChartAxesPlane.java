/*
 * Wraps a Chart3DAxesPlane given at construction and reads width and visibility straight from it.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAxesPlane;

public class NChartAxesPlane extends NChartObject {
    private final Chart3DAxesPlane chart3DAxesPlane;
    /**
     * Packed color int, converted from the plane's own color when constructed and updated by
     * setColor, so getColor needs no conversion back.
     */
    private int color;

    public NChartAxesPlane(Chart3DAxesPlane chart3DAxesPlane, NChart chart) {
        this.chart3DAxesPlane = chart3DAxesPlane;

        this.color = NChartTypesConverter.convertColor(chart3DAxesPlane.color());

        setChart(chart);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return chart3DAxesPlane.width();
    }

    public boolean isVisible() {
        return chart3DAxesPlane.visible();
    }

    public void setColor(int newColor) {
        this.color = newColor;
        chart3DAxesPlane.setColor(NChartTypesConverter.convertColor(newColor));
    }

    public void setVisible(boolean newVisible) {
        chart3DAxesPlane.setVisible(newVisible);
    }

    public void setWidth(float newWidth) {
        chart3DAxesPlane.setWidth(newWidth);
    }
}
