/*
 * Wraps one native Chart3DAxisGridLines set, caching its color as a packed int and its dash as the
 * Java wrapper, and reading thickness and visibility straight from the native object.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAxisGridLines;

public class NChartAxisGridLines extends NChartObject {
    private final Chart3DAxisGridLines m_gridLines3D;
    private int color;
    /**
     * Starts null and is filled only by setLineDash; the native object's starting dash is never
     * read.
     */
    NChartLineDash m_lineDash;
    
//region Constructors
    public NChartAxisGridLines(Chart3DAxisGridLines gridLines3D, NChart chart) {
        m_gridLines3D = gridLines3D;

        this.color = NChartTypesConverter.convertColor(m_gridLines3D.color());

        setChart(chart);
    }
//endregion

//region Getting A Grid Line's Settings
    public int getColor() { return color;}
    public NChartLineDash getLineDash() { return m_lineDash;}
    public float getThickness() {
        return m_gridLines3D.thickness();
    }

    public boolean isVisible() {
        return m_gridLines3D.visible();
    }
//endregion

//region Setting A Grid Line's Settings
    public void setColor(int newColor) {
        this.color = newColor;
        m_gridLines3D.setColor(NChartTypesConverter.convertColor(newColor));
    }

    public void setLineDash(NChartLineDash newLineDash) {
        m_lineDash = newLineDash;
        // A null dash is passed through as null; otherwise the wrapper's native dash is handed
        // over.
        m_gridLines3D.setLineDash((newLineDash == null) ? null : newLineDash.lineDash3D());
    }

    public void setThickness(float newThickness) {
        m_gridLines3D.setThickness(newThickness);
    }

    public void setVisible(boolean newVisible) {
        m_gridLines3D.setVisible(newVisible);
    }
//endregion
}
