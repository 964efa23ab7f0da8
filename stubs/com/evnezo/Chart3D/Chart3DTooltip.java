/*
 * Stand-in for Chart3DTooltip of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWTooltip;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DTooltip extends NWTooltip {
    private boolean alwaysInsidePlotArea;
    private int verticalAlignment;

    public boolean alwaysInsidePlotArea() {
        return alwaysInsidePlotArea;
    }

    public void setAlwaysInsidePlotArea(boolean value) {
        this.alwaysInsidePlotArea = value;
    }

    public void setVerticalAlignment(int value) {
        this.verticalAlignment = value;
    }

    /** Shows or hides the tooltip; it is not animated. */
    public void setVisibleAnimated(boolean visible, float duration) {
        setVisible(visible);
    }

    public int verticalAlignment() {
        return verticalAlignment;
    }
}
