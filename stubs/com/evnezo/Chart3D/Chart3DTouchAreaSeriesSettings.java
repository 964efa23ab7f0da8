/*
 * Stand-in for Chart3DTouchAreaSeriesSettings of the absent native chart library (libnchart3d):
 * the native object that the NChart wrapper of the same name wraps. It keeps what the Java side
 * hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWBrush;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DTouchAreaSeriesSettings extends Chart3DSeriesSettings {
    public static Chart3DTouchAreaSeriesSettings touchAreaSeriesSettings() {
        return new Chart3DTouchAreaSeriesSettings();
    }

    private boolean areasDebugMode;
    private NWBrush background;

    public boolean areasDebugMode() {
        return areasDebugMode;
    }

    public void setAreasDebugMode(boolean value) {
        this.areasDebugMode = value;
    }

    public void setBackground(NWBrush value) {
        this.background = value;
    }

    public NWBrush background() {
        return background;
    }
}
