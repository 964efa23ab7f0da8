/*
 * Wraps a Chart3DAxisGrid and builds one NChartAxisGridLines for each of its major, minor and tiny
 * line sets. The combined color, dash and thickness setters apply the value to all three sets,
 * while the matching getters read the major set only, so after one set is changed on its own the
 * grid getter may not describe the others. Visibility is read and written straight on the native
 * grid.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAxisGrid;
import com.evnezo.NFoundation.NMutableArray;

public class NChartAxisGrid extends NChartObject {
    private final Chart3DAxisGrid chart3DAxisGrid;
    /**
     * The brush array exactly as last set, including entries the native grid never received.
     */
    private NChartBrush[] m_interlacedBackground;
    private final NChartAxisGridLines m_majorGridLines;
    private final NChartAxisGridLines m_minorGridLines;
    private final NChartAxisGridLines m_tinyGridLines;

//region Constructors
    public NChartAxisGrid(Chart3DAxisGrid chart3DAxisGrid, NChart chart) {
        this.chart3DAxisGrid = chart3DAxisGrid;

        setChart(chart);
        m_majorGridLines = new NChartAxisGridLines(chart3DAxisGrid.majorGridLines(), chart);
        m_minorGridLines = new NChartAxisGridLines(chart3DAxisGrid.minorGridLines(), chart);
        m_tinyGridLines = new NChartAxisGridLines(chart3DAxisGrid.tinyGridLines(), chart);
    }
//endregion

//region Getting A Grid's Settings
    public int getColor() { return m_majorGridLines.getColor();}

    public NChartBrush[] getInterlacedBackground() {
        return m_interlacedBackground;
    }

    /**
     * Null until a dash is set through the grid or its major lines, since NChartAxisGridLines does
     * not read the native dash.
     */
    public NChartLineDash getLineDash() { return m_majorGridLines.getLineDash();}

    public NChartAxisGridLines getMajorGridLines() {
        return m_majorGridLines;
    }

    public NChartAxisGridLines getMinorGridLines() {
        return m_minorGridLines;
    }

    public float getThickness() { return m_majorGridLines.getThickness();}

    public NChartAxisGridLines getTinyGridLines() {
        return m_tinyGridLines;
    }

    public boolean isVisible() {
        return chart3DAxisGrid.visible();
    }
//endregion

//region Setting A Grid's Settings
    public void setColor(int newColor) {
        m_majorGridLines.setColor(newColor);
        m_minorGridLines.setColor(newColor);
        m_tinyGridLines.setColor(newColor);
    }

    /**
     * Keeps the whole array but passes on only non-null NChartSolidColorBrush entries, in order;
     * for [solid A, null, gradient B] the native grid gets just A while getInterlacedBackground
     * still returns all three. A null array clears the native background.
     */
    public void setInterlacedBackground(NChartBrush[] newInterlacedBackground) {
        m_interlacedBackground = newInterlacedBackground;

        if (m_interlacedBackground != null) {
            NMutableArray solidColorBrushArray = NMutableArray.mutableArray();

            for (NChartBrush brush : m_interlacedBackground) {
                if(brush!=null && brush instanceof NChartSolidColorBrush)
                    solidColorBrushArray.addObject(brush.getBrush3D());
            }

            chart3DAxisGrid.setInterlacedBackground(solidColorBrushArray);
        } else
            chart3DAxisGrid.setInterlacedBackground(null);
    }

    public void setLineDash(NChartLineDash newLineDash) {
        m_majorGridLines.setLineDash(newLineDash);
        m_minorGridLines.setLineDash(newLineDash);
        m_tinyGridLines.setLineDash(newLineDash);
    }

    public void setThickness(float newThickness) {
        m_majorGridLines.setThickness(newThickness);
        m_minorGridLines.setThickness(newThickness);
        m_tinyGridLines.setThickness(newThickness);
    }

    public void setVisible(boolean newVisible) {
        chart3DAxisGrid.setVisible(newVisible);
    }
//endregion
}
