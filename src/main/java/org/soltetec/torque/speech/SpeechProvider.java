/*
 * Speech contract implemented by both the gating proxy and the text-to-speech engine wrapper.
 */
package org.soltetec.torque.speech;

public interface SpeechProvider {
    void speakThrottled(String str);

    void shutdown();

    void speak(String text);

    void speakWithPitch(String str, float f);
}
