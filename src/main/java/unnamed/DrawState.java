package unnamed;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Timer;

/**
 * What one floating display window keeps while it is open: its surface and container, its
 * position, its draw and refresh timers, and the entry of the widget it shows. surfaceHolder is
 * set only while the surface exists, so drawing stops when it goes.
 */
public final class DrawState implements SurfaceHolder.Callback {

    public static final HashMap<Integer, DrawState> states = new HashMap<Integer, DrawState>();

    public DisplaySurface surfaceView;
    public FrameLayout container;
    public SurfaceHolder holder;
    public volatile SurfaceHolder surfaceHolder;
    public int X, Y;
    public Timer drawTimer, refreshTimer;
    public DisplayEntry entry;

    /** The state of the window with this id, made the first time it is asked for. */
    public static DrawState forId(int id) {
        synchronized (states) {
            DrawState state = states.get(id);
            if (state == null) {
                state = new DrawState();
                states.put(id, state);
            }
            return state;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }
}
