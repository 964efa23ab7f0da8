package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the screens share: the app's dark theme and its colours, the window flags of the
 * floating displays, the tones that scripts play, and the CAN messages that custom CAN PIDs
 * belong to, found or made by name.
 */
public final class ThemeHelper {

    // flags of a floating display window
    public static final int FLAG_HIDE = 1;
    public static final int FLAG_MOVE = 1 << 1;
    public static final int FLAG_EDGE_LIMITS = 1 << 2;
    public static final int FLAG_FOCUS = 1 << 3;
    public static final int FLAG_BRING_TO_FRONT = 1 << 4;

    /** CAN messages by name. */
    public static final Map<String, CanBusSession> canSessions = new HashMap<String, CanBusSession>();

    private ThemeHelper() {
    }

    /** Gives a screen the app's dark look; call before its views are made. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(android.R.style.Theme_DeviceDefault);
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /** Plays a sine tone of the frequency (Hz) for the duration (ms), and returns when it ends. */
    public static void applyStep(int frequency, int durationMs) {
        int rate = 22050;
        int samples = Math.max(1, rate * durationMs / 1000);
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (Math.sin(2.0D * Math.PI * frequency * i / rate) * Short.MAX_VALUE * 0.8D);
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, samples * 2, AudioTrack.MODE_STATIC);
        try {
            track.write(pcm, 0, samples);
            track.play();
            Thread.sleep(durationMs);
        } catch (InterruptedException ignored) {
        } finally {
            track.release();
        }
    }

    /** The CAN message of that name, made on the bus when there is none yet. */
    public static synchronized CanBusSession getOrCreateSession(String name, int busId) {
        CanBusSession session = canSessions.get(name);
        if (session == null) {
            session = new CanBusSession();
            session.name = name;
            session.messageId = busId;
            canSessions.put(name, session);
        }
        return session;
    }

    /** The CAN message of that name, with the frame id given. */
    public static synchronized CanBusSession buildCanFrame(String name, int frameId) {
        CanBusSession session = getOrCreateSession(name, 0);
        session.messageId = frameId;
        return session;
    }
}
