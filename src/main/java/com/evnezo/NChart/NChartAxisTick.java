/*
 * Wraps a Chart3DAxisTick, caching its color as a packed int read at construction and forwarding
 * length, thickness, type and visibility to the native object.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAxisTick;

public class NChartAxisTick extends NChartObject {
    private final Chart3DAxisTick chart3DAxisTicks;
    private int color;

//region Constructors
    public NChartAxisTick(Chart3DAxisTick chart3DAxisTick) {
        this.chart3DAxisTicks = chart3DAxisTick;

        this.color = NChartTypesConverter.convertColor(chart3DAxisTicks.color());
    }
//endregion

//region Getting A Tick's Settings
    public int getColor() { return color;}
    public float getLength() {
        return chart3DAxisTicks.length();
    }
    public float getThickness() {
        return chart3DAxisTicks.thickness();
    }

    public NChartAxisTickType getType() {
        // The native type is an int used as an index into NChartAxisTickType.values(), so the
        // enum's order must match the native numbering; a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return NChartAxisTickType.values()[chart3DAxisTicks.type()];
    }

    public boolean isVisible() {
        return chart3DAxisTicks.visible();
    }
//endregion

//region Setting A Tick's Settings
    public void setColor(int newColor) {
        this.color = newColor;
        chart3DAxisTicks.setColor(NChartTypesConverter.convertColor(newColor));
    }

    public void setLength(float newLength) {
        chart3DAxisTicks.setLength(newLength);
    }

    public void setThickness(float newThickness) {
        chart3DAxisTicks.setThickness(newThickness);
    }

    public void setType(NChartAxisTickType newType) {
        // Sends the ordinal, the inverse of getType: setting the third constant sends 2, which
        // getType maps back to it.
        chart3DAxisTicks.setType(newType.ordinal());
    }

    public void setVisible(boolean newVisible) {
        chart3DAxisTicks.setVisible(newVisible);
    }
//endregion
}
