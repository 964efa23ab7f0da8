/*
 * Stand-in for Chart3DStaticLine of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import java.util.List;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.NColor;

/** A line across the chart at a position along x, with its color and thickness. */
public class Chart3DStaticLine extends NObject {
    private NColor color;
    private float position;
    private float thickness;

    public NColor color() {
        return color;
    }

    /**
     * The series points on either side of the line, packed as NChartStaticLine reads them: width
     * and height are the two point indices, x is where the line lies between them (0 to 1).
     * Points are taken in series order by their x; (0, 0, 0) when the line is outside them.
     */
    public NRect nearestPointIndicesDroid(Chart3DSeries series) {
        List<Chart3DPoint> points = series.points();
        for (int i = 0; i + 1 < points.size(); i++) {
            double a = x(points.get(i));
            double b = x(points.get(i + 1));
            if (position >= Math.min(a, b) && position <= Math.max(a, b)) {
                double ratio = a == b ? 0 : (position - a) / (b - a);
                return new NRect(ratio, 0, i, i + 1);
            }
        }
        return new NRect(0, 0, 0, 0);
    }

    private static double x(Chart3DPoint p) {
        return p.defaultState() == null ? Double.NaN : Chart3DPointAnalyzer.valueOf(p.defaultState(), 1);
    }

    public float position() {
        return position;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setPosition(float value) {
        this.position = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public static Chart3DStaticLine staticLine() {
        return new Chart3DStaticLine();
    }

    public float thickness() {
        return thickness;
    }

    /** State of the series point whose x is nearest the line, or null for a series without points. */
    public Chart3DPointState underlyingPointState(Chart3DSeries series, boolean preferAgainstPointCenter) {
        Chart3DPoint nearest = null;
        for (Chart3DPoint p : series.points()) {
            if (nearest == null || Math.abs(x(p) - position) < Math.abs(x(nearest) - position))
                nearest = p;
        }
        return nearest == null ? null : nearest.defaultState();
    }
}
