/*
 * Stand-in for Chart3DPieSeriesSettings of the absent native chart library (libnchart3d): the
 * native object that the NChart wrapper of the same name wraps. It keeps what the Java side hands
 * it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NWidgets.NWTooltip;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DPieSeriesSettings extends Chart3DSeriesSettings {
    private float bevelRatio;
    private NWTooltip centerCaption;
    private float holeRatio;

    public float bevelRatio() {
        return bevelRatio;
    }

    public float holeRatio() {
        return holeRatio;
    }

    public static Chart3DPieSeriesSettings pieSeriesSettings() {
        return new Chart3DPieSeriesSettings();
    }

    public void setBevelRatio(float value) {
        this.bevelRatio = value;
    }

    public void setCenterCaption(NWTooltip value) {
        this.centerCaption = value;
    }

    public void setHoleRatio(float value) {
        this.holeRatio = value;
    }

    public NWTooltip centerCaption() {
        return centerCaption;
    }
}
