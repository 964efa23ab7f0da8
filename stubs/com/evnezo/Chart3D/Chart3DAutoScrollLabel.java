/*
 * Stand-in for Chart3DAutoScrollLabel of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import com.evnezo.NFoundation.NString;

import com.evnezo.NWidgets.NWLabel;

/** Holds the settings the wrapper sets, so they can be read back. */
public class Chart3DAutoScrollLabel extends NWLabel {
    private float fadeTime;
    private float visibleTime;

    public float fadeTime() {
        return fadeTime;
    }

    public void setFadeTime(float value) {
        this.fadeTime = value;
    }

    public void setVisibleTime(float value) {
        this.visibleTime = value;
    }

    public float visibleTime() {
        return visibleTime;
    }

    private NString offText;
    private NString onText;

    public void setOffText(NString value) {
        this.offText = value;
    }

    public void setOnText(NString value) {
        this.onText = value;
    }

    public NString offText() {
        return offText;
    }

    public NString onText() {
        return onText;
    }
}
