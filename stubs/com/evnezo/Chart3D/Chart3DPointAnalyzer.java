/*
 * Stand-in for Chart3DPointAnalyzer of the absent native chart library (libnchart3d): the base of
 * the native point analyzers that NChartPointAnalyzer wraps.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObject;

import java.util.ArrayList;

/**
 * Base of the point analyzers: which value of a point is its step (along the axis) and which is
 * its value, as NChartValue codes (1 X, 2 Y, 4 Z, 1024 low, 2048 close, 4096 open, 8192 high).
 */
public class Chart3DPointAnalyzer extends NObject {
    private int stepDimension = 1;
    private int valueDimension = 2;

    public void setStepDimension(int value) {
        this.stepDimension = value;
    }

    public void setValueDimension(int value) {
        this.valueDimension = value;
    }

    public int stepDimension() {
        return stepDimension;
    }

    public int valueDimension() {
        return valueDimension;
    }

    /** The state of the point to analyze: the given one, or the default one for a negative index. */
    static Chart3DPointState stateOf(Chart3DPoint point, long stateIndex) {
        return stateIndex < 0 ? point.defaultState() : point.state((int) stateIndex);
    }

    /**
     * One value of a state by its NChartValue code. A coordinate is the double given for it or,
     * for a state aligned to ticks, the tick index (a state holds one of the two).
     */
    static double valueOf(Chart3DPointState s, int dimension) {
        switch (dimension) {
            case 1:
                return s.doubleX() + s.intX();
            case 2:
                return s.doubleY() + s.intY();
            case 4:
                return s.doubleZ() + s.intZ();
            default:
                if (s instanceof Chart3DExtendedPointState) {
                    Chart3DExtendedPointState e = (Chart3DExtendedPointState) s;
                    switch (dimension) {
                        case 1024:
                            return e.low();
                        case 2048:
                            return e.close();
                        case 4096:
                            return e.open();
                        case 8192:
                            return e.high();
                    }
                }
                return s.value();
        }
    }

    /** The points of the array that have a state at the index, in order. */
    static ArrayList<Chart3DPoint> pointsWithState(NArray points, long stateIndex) {
        ArrayList<Chart3DPoint> result = new ArrayList<Chart3DPoint>();
        for (int i = 0; i < points.count(); i++) {
            NObject o = points.objectAtIndex(i);
            if (o instanceof Chart3DPoint && stateOf((Chart3DPoint) o, stateIndex) != null)
                result.add((Chart3DPoint) o);
        }
        return result;
    }
}
