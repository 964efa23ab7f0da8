/*
 * Passes each speech call through to a delegate provider, but only while enabled is true and
 * provider is non-null; otherwise the call does nothing. The constructor hands this proxy to a
 * background runnable. Until other code sets enabled to true and assigns provider, every call is
 * dropped.
 */
package org.soltetec.torque.speech;

import unnamed.ActionRunnable;
import unnamed.DialogUtils;

public class SpeechProxy implements SpeechProvider {
    public static String icyWarning = "Caution, icy  conditions";
    public SpeechProvider provider;
    /**
     * Starts false, so all four methods return at once until it is switched on.
     */
    public boolean enabled = false;

    public SpeechProxy() {
        DialogUtils.runInBackground(new ActionRunnable(6, this));
    }

    @Override
    public final void speakThrottled(String string) {
        if (!enabled) {
            return;
        }
        // Reading the field once into a local means the null check and the call use the same
        // delegate, even if provider is reassigned on another thread in between.
        SpeechProvider speechProvider = provider;
        if (speechProvider != null) {
            speechProvider.speakThrottled(string);
        }
    }

    @Override
    public final void shutdown() {
        if (!enabled) {
            return;
        }
        SpeechProvider speechProvider = provider;
        if (speechProvider != null) {
            speechProvider.shutdown();
        }
    }

    @Override
    public final void speak( final String string) {
        if (!enabled) {
            return;
        }
        SpeechProvider speechProvider = provider;
        if (speechProvider != null) {
            speechProvider.speak(string);
        }
    }

    @Override
    public final void speakWithPitch(String string, float f) {
        if (!enabled) {
            return;
        }
        SpeechProvider speechProvider = provider;
        if (speechProvider != null) {
            speechProvider.speakWithPitch(string, f);
        }
    }
}
