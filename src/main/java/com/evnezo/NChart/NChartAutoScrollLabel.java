/*
 * Exposes a label whose on and off texts and fade and visible times are kept on a
 * Chart3DAutoScrollLabel. createInternals creates that object and hands it to the inherited
 * createInternals overload, and every accessor reaches it by casting object3D. The two texts are
 * also cached as Java strings, so their getters return the last value set rather than reading the
 * native object.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAutoScrollLabel;
import com.evnezo.NFoundation.NString;

public class NChartAutoScrollLabel extends NChartLabel {
    String m_offText;
    String m_onText;

    public Chart3DAutoScrollLabel autoScrollLabel3D() {
        return (Chart3DAutoScrollLabel)object3D;
    }

    public void createInternals() {
        Chart3DAutoScrollLabel autoScrollLabel3D = new Chart3DAutoScrollLabel();
        createInternals(autoScrollLabel3D);
    }

    public float getFadeTime() {
        return autoScrollLabel3D().fadeTime();
    }

    public String getOffText() {
        return m_offText;
    }

    public String getOnText() {
        return m_onText;
    }

    public float getVisibleTime() {
        return autoScrollLabel3D().visibleTime();
    }
    
    public void setFadeTime(float newValue) {
        autoScrollLabel3D().setFadeTime(newValue);
    }

    public void setOffText(String newValue) {
        m_offText = newValue;
        // The native label receives an NString wrapper built from the cached Java string.
        autoScrollLabel3D().setOffText(NString.stringWithJString(m_offText));
    }

    public void setOnText(String newValue) {
        m_onText = newValue;
        autoScrollLabel3D().setOnText(NString.stringWithJString(m_onText));
    }

    public void setVisibleTime(float newValue) {
        autoScrollLabel3D().setVisibleTime(newValue);
    }
}
