package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view whose exit transition out of parent has ended, and the activity that finishes once it
 * has (TaskRunnable2 kind 10).
 */
public final class TransitionHolder {
    public final ViewGroup parent;
    public final View view;
    public final Activity host;

    public TransitionHolder(ViewGroup parent, View view, Activity host) {
        this.parent = parent;
        this.view = view;
        this.host = host;
    }
}
