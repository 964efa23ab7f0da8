/*
 * Stand-in for Chart3DAxisGrid of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NObject;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAxisGrid extends NObject {
    private final Chart3DAxisGridLines majorGridLines = new Chart3DAxisGridLines();
    private final Chart3DAxisGridLines minorGridLines = new Chart3DAxisGridLines();
    private Object interlacedBackground;
    private boolean visible;
    private final Chart3DAxisGridLines tinyGridLines = new Chart3DAxisGridLines();

    public Chart3DAxisGridLines majorGridLines() {
        return majorGridLines;
    }

    public Chart3DAxisGridLines minorGridLines() {
        return minorGridLines;
    }

    public void setInterlacedBackground(NMutableArray value) {
        this.interlacedBackground = value;
    }

    public void setInterlacedBackground(Object value) {
        this.interlacedBackground = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public Chart3DAxisGridLines tinyGridLines() {
        return tinyGridLines;
    }

    public boolean visible() {
        return visible;
    }

    public Object interlacedBackground() {
        return interlacedBackground;
    }
}
