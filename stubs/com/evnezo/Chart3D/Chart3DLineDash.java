/*
 * Stand-in for Chart3DLineDash of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DLineDash extends NObject {
    private Object pattern;
    private float phase;

    public float phase() {
        return phase;
    }

    public void setPattern(NMutableArray value) {
        this.pattern = value;
    }

    public void setPattern(Object value) {
        this.pattern = value;
    }

    public void setPhase(float value) {
        this.phase = value;
    }

    public Object pattern() {
        return pattern;
    }
}
