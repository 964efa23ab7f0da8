package org.soltetec.torque.scripting.functions;

import unnamed.DialogUtils;
import unnamed.ToneSequenceTask;
import unnamed.ToneTask;

public abstract class SoundGenerator {

    public static void playTone(int frequency, long duration) {
        // Widens the int frequency and delegates to the double overload.
        playTone((double) frequency, duration);
    }

    public static void playTones(int[] frequency, int[] duration) {
        double[] freq = new double[frequency.length];
        // Both arrays are sized from frequency, so duration must hold at least as many entries or
        // the loop throws.
        double[] dur = new double[frequency.length];
        for (int i = 0; i < frequency.length; i++) {
            freq[i] = frequency[i];
            dur[i] = duration[i];
        }
        playTones(freq, dur);
    }

    /**
     * Play a sound for the given pitch and duration.
     *
     * @param frequency The frequency of the tone to play.
     * @param duration  The duration of the tone to play.
     */
    public static void playTone(double frequency, long duration) {
        // Playback is handed off as a task through DialogUtils.submit.
        DialogUtils.runInBackground(new ToneTask(frequency, duration));
    }

    /**
     * Play a sequence of tones, one for each frequency and duration pair.
     */
    public static void playTones(double[] frequency, double[] duration) {
        DialogUtils.runInBackground(new ToneSequenceTask(frequency, duration, 9));
    }


}
