/*
 * Makes and plays short sine tones. samples computes a 16-bit mono buffer at 8 kHz, and play
 * writes it to a static AudioTrack, sleeps for the tone's length and then releases the track.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays a sine tone of a frequency (Hz) for a duration (ms), for the script sound functions. */
public final class ToneTask implements Runnable {
    public static final int SAMPLE_RATE = 8000;
    public final double frequency;
    public final long duration;

    public ToneTask(double frequency, long duration) {
        this.frequency = frequency;
        this.duration = duration;
    }

    @Override
    public final void run() {
        play(frequency, duration);
    }

    /** The 16-bit samples of the tone, faded in and out over 5 ms against clicks. */
    public static short[] samples(double frequency, long duration) {
        // One sample per 1/8000 s, e.g. 250 ms gives 2000 samples; at least one sample is always
        // made.
        int n = (int) Math.max(1, SAMPLE_RATE * duration / 1000);
        short[] buf = new short[n];
        // 8000 / 200 = 40 samples, which is 5 ms.
        int fade = SAMPLE_RATE / 200;
        for (int i = 0; i < n; i++) {
            // The gain rises linearly over the first 40 samples and falls over the last 40,
            // reaching 1 in between; tones shorter than 10 ms never reach full volume.
            double gain = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            buf[i] = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 32000 * gain);
        }
        return buf;
    }

    public static void play(double frequency, long duration) {
        if (duration <= 0) return;
        short[] buf = samples(frequency, duration);
        AudioTrack track = null;
        try {
            // The buffer size is in bytes, two per 16-bit sample.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buf.length * 2, AudioTrack.MODE_STATIC);
            track.write(buf, 0, buf.length);
            track.play();
            // The sleep keeps the track alive until it has played, since releasing it at once
            // would cut the tone off.
            Thread.sleep(duration);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        } finally {
            // The track is released even when writing or playing fails.
            if (track != null) track.release();
        }
    }
}
