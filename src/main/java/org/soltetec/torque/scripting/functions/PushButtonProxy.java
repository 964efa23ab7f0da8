/*
 * Wraps a PushButton for scripts: the bottom text goes through setLabel, and the top text sets
 * subtitleText directly.
 */
package org.soltetec.torque.scripting.functions;

import org.soltetec.torque.widgets.PushButton;

public final class PushButtonProxy {

    public final PushButton button;

    public PushButtonProxy(PushButton button) {
        this.button = button;
    }

    public void setBottomText(String label) {
        button.setLabel(label);
    }

    public void setTopText(String label) {
        button.subtitleText = label;
    }
}
