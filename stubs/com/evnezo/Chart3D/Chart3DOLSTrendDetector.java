/*
 * Stand-in for Chart3DOLSTrendDetector of the absent native chart library (libnchart3d): the
 * ordinary least squares trend detector that NChartOLSTrendDetector wraps.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;

import java.util.ArrayList;

/**
 * Fits a straight line through the points (value against step, least squares) and gives two new
 * points on it, at the smallest and the largest step.
 */
public class Chart3DOLSTrendDetector extends Chart3DPointAnalyzer {
    public static Chart3DOLSTrendDetector olsTrendDetector() {
        return new Chart3DOLSTrendDetector();
    }

    /** The trend line's end points; empty for fewer than two points or a single step. */
    public NArray analyzePoints(NArray points, long stateIndex) {
        NMutableArray result = NMutableArray.mutableArray();
        ArrayList<Chart3DPoint> pp = pointsWithState(points, stateIndex);
        int n = pp.size();
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        for (Chart3DPoint p : pp) {
            Chart3DPointState s = stateOf(p, stateIndex);
            double x = valueOf(s, stepDimension());
            double y = valueOf(s, valueDimension());
            sx += x;
            sy += y;
            sxx += x * x;
            sxy += x * y;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
        }
        double d = n * sxx - sx * sx;
        if (n < 2 || d == 0)
            return result;
        double slope = (n * sxy - sx * sy) / d;
        double intercept = (sy - slope * sx) / n;
        result.addObject(Chart3DPoint.pointWithSingleState(onLine(minX, slope * minX + intercept)));
        result.addObject(Chart3DPoint.pointWithSingleState(onLine(maxX, slope * maxX + intercept)));
        return result;
    }

    private Chart3DPointState onLine(double step, double value) {
        Chart3DPointState s = new Chart3DPointState();
        set(s, stepDimension(), step);
        set(s, valueDimension(), value);
        return s;
    }

    private static void set(Chart3DPointState s, int dimension, double v) {
        if (dimension == 1)
            s.setDoubleX(v);
        else if (dimension == 2)
            s.setDoubleY(v);
        else if (dimension == 4)
            s.setDoubleZ(v);
        else
            s.setValue(v);
    }
}
