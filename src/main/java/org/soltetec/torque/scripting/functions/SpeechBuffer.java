package org.soltetec.torque.scripting.functions;

import unnamed.AppState;

public abstract class SpeechBuffer {

    /**
     * Speak the given text.
     *
     * @param text text to speak
     */
    public static final void speak(String text) {
        // The text is passed unchanged to AppState.speak.
        AppState.speak(text);
    }
}
