package unnamed;

import java.util.Vector;

import org.soltetec.torque.freezeframe.FreezeFrameView;

/** Adds one freeze-frame sensor value to the freeze frame screen's list, on the UI thread. */
public final class FrameValueTask implements Runnable {
    public final FreezeFrameView view;
    public final int sensorId;
    public final Float value;

    public FrameValueTask(FreezeFrameView view, int sensorId, Float value) {
        this.view = view;
        this.sensorId = sensorId;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            ((Vector) view.adapter.items).add(new ScalePair(sensorId, value));
            view.adapter.notifyDataSetChanged();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
