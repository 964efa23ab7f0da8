/*
 * Stand-in for Chart3DPeakDetector of the absent native chart library (libnchart3d): the peak
 * detector that NChartPeakDetector wraps.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;

import java.util.ArrayList;

/**
 * Finds the points whose value is the largest (findMax) or smallest (findMin) within windowWidth
 * points on each side. With absoluteThreshold a maximum must be at least threshold (a minimum at
 * most threshold); otherwise it must differ from the farthest value of its window by at least
 * threshold.
 */
public class Chart3DPeakDetector extends Chart3DPointAnalyzer {
    private boolean absoluteThreshold;
    private boolean findMax = true;
    private boolean findMin;
    private double threshold;
    private int windowWidth = 1;

    public static Chart3DPeakDetector peakDetector() {
        return new Chart3DPeakDetector();
    }

    /** The peak points, the same objects as given, in the order of the array. */
    public NArray analyzePoints(NArray points, long stateIndex) {
        ArrayList<Chart3DPoint> pp = pointsWithState(points, stateIndex);
        double[] v = new double[pp.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = valueOf(stateOf(pp.get(i), stateIndex), valueDimension());
        NMutableArray result = NMutableArray.mutableArray();
        int w = Math.max(1, windowWidth);
        for (int i = 0; i < v.length; i++) {
            double lo = v[i], hi = v[i];
            boolean isMax = true, isMin = true;
            for (int j = Math.max(0, i - w); j <= Math.min(v.length - 1, i + w); j++) {
                if (j == i)
                    continue;
                isMax &= v[j] < v[i];
                isMin &= v[j] > v[i];
                lo = Math.min(lo, v[j]);
                hi = Math.max(hi, v[j]);
            }
            boolean max = findMax && isMax && (absoluteThreshold ? v[i] >= threshold : v[i] - lo >= threshold);
            boolean min = findMin && isMin && (absoluteThreshold ? v[i] <= threshold : hi - v[i] >= threshold);
            if (max || min)
                result.addObject(pp.get(i));
        }
        return result;
    }

    public boolean absoluteThreshold() {
        return absoluteThreshold;
    }

    public void setAbsoluteThreshold(boolean value) {
        absoluteThreshold = value;
    }

    public boolean findMax() {
        return findMax;
    }

    public void setFindMax(boolean value) {
        findMax = value;
    }

    public boolean findMin() {
        return findMin;
    }

    public void setFindMin(boolean value) {
        findMin = value;
    }

    public double threshold() {
        return threshold;
    }

    public void setThreshold(double value) {
        threshold = value;
    }

    public int windowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int value) {
        windowWidth = value;
    }
}
