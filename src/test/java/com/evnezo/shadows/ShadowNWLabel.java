/*
 * Stand-in for the native methods of NWLabel in the absent native chart library (libnchart3d),
 * as a Robolectric shadow: it keeps the label's text and how it is set, so captions, axis labels
 * and tooltips can be read back.
 */
package com.evnezo.shadows;

import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;
import com.evnezo.NWidgets.NWLabel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the text, font, color, alignment, wrapping and width of a label. */
@Implements(NWLabel.class)
public class ShadowNWLabel extends ShadowNWPlaced {
    private NString text;
    private NString maskText;
    private NFont font;
    private NColor textColor;
    private int textAlignment;
    private int textWrapping;
    private float maxWidth;

    @Implementation
    protected NString text() {
        return text;
    }

    @Implementation
    protected void setText(NString text) {
        this.text = text;
    }

    @Implementation
    protected NString maskText() {
        return maskText;
    }

    @Implementation
    protected void setMaskText(NString maskText) {
        this.maskText = maskText;
    }

    @Implementation
    protected NFont font() {
        return font;
    }

    @Implementation
    protected void setFont(NFont font) {
        this.font = font;
    }

    @Implementation
    protected NColor textColor() {
        return textColor;
    }

    @Implementation
    protected void setTextColor(NColor textColor) {
        this.textColor = textColor;
    }

    @Implementation
    protected int textAlignment() {
        return textAlignment;
    }

    @Implementation
    protected void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Implementation
    protected int textWrapping() {
        return textWrapping;
    }

    @Implementation
    protected void setTextWrapping(int wrapping) {
        textWrapping = wrapping;
    }

    @Implementation
    protected float maxWidth() {
        return maxWidth;
    }

    @Implementation
    protected void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }
}
