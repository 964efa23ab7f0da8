/*
 * Wraps Android's TextToSpeech engine, which is kept in a static field. The constructor builds the
 * engine with this object as its init listener. onInit then either records the output stream
 * parameter or drops the engine. Every speaking path ends in speakWithPitch, which does nothing
 * while the engine is null or the enableSpeech preference is off.
 */
package org.soltetec.torque.speech;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.soltetec.torque.landing.FrontPage;

import unnamed.AndroidUtils;
import unnamed.ErrorReporter;

public class SpeechUtils implements TextToSpeech.OnInitListener, SpeechProvider {
    public static TextToSpeech tts;
    public final HashMap lastSpokenTimes = new HashMap();
    public final HashMap speechParams;

    public SpeechUtils() {
        HashMap hashMap = new HashMap();
        speechParams = hashMap;
        try {
            // The engine is static, so a second instance replaces the engine the first one speaks
            // through.
            tts = new TextToSpeech(AndroidUtils.appContext, this);
            tts.setSpeechRate(1.0f);
            tts.setPitch(1.0f);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    @Override
    public final void onInit(int status) {
        // 0 is TextToSpeech.SUCCESS and -1 is ERROR; stream type 3 is AudioManager.STREAM_MUSIC.
        if (status == 0) {
            speechParams.put("streamType", String.valueOf(3));
        } else if (status == -1) {
            // Once the engine is null, every later speak call returns early.
            tts = null;
        }
    }

    // Speaks the same text at most once every five hours
    @Override
    public final void speakThrottled(String string) {
        HashMap hashMap = lastSpokenTimes;
        Long l = (Long) hashMap.get(string);
        // Example: text spoken at time t is skipped until t + 18,000,000 ms. Skipped repeats do
        // not move the stored time, because put runs only after the check passes.
        if (l != null && System.currentTimeMillis() < l + TimeUnit.HOURS.toMillis(5L)) {
            return;
        }
        hashMap.put(string, System.currentTimeMillis());
        speak(string);
    }

    @Override
    public final void shutdown() {
        if (tts != null) {
            try {
                tts.shutdown();
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
    }

    @Override
    public final void speak( String string) {
        if (tts == null) {
            return;
        }
        // The preference is stored in tenths: the default 10 gives pitch 1.0, and 15 gives 1.5.
        speakWithPitch(string, (float) FrontPage.getIntPref("speechPitch", 10) / 10.0f);
    }

    @Override
    public final void speakWithPitch( String string, float f) {
        if (tts == null) {
            return;
        }
        if (FrontPage.getBooleanPref("enableSpeech", true)) {
            tts.setPitch(f);
            // Queue mode 1 is TextToSpeech.QUEUE_ADD, so this utterance waits behind any queued
            // speech instead of cutting it off.
            tts.speak(string, 1, speechParams);
        }
    }
}
