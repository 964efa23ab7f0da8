/*
 * Reacts to focus changes for one of two targets picked by kind. For kind 0 the target must be a
 * PIDEditor, and losing focus makes it refresh its PID warning; gaining focus does nothing. For
 * any other kind the target must be a SearchView, and the event is passed to its query-text focus
 * listener. A target of the wrong type throws ClassCastException.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import org.soltetec.torque.pid.PIDEditor;

/**
 * Focus change listener shared by the PID editor (kind 0) and a {@link SearchView} (other kinds).
 *
 */
public final class FocusHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public FocusHandler(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                if (!hasFocus) {
                    ((PIDEditor) this.target).updatePidWarning();
                    return;
                }
                return;
            default:
                // Both gain and loss are forwarded, with the SearchView rather than the view that
                // changed focus; a null listener means the event is dropped.
                SearchView searchView = (SearchView) this.target;
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                    return;
                }
                return;
        }
    }
}
