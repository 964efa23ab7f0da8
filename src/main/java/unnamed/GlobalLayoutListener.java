package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a menu popup beside its anchor when the layout changes: kind 2 serves a
 * CascadingMenuPopup, kind 3 a StandardMenuPopup. A popup whose anchor is gone or hidden is
 * dismissed; otherwise it is shown again in place. Modal popups are left alone.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 2: {
                CascadingMenuPopup cascade = (CascadingMenuPopup) target;
                if (!cascade.isShowing() || ((CascadeEntry) cascade.showingEntries.get(0)).popup.modal) {
                    return;
                }
                View anchor = cascade.shownAnchor;
                if (anchor == null || !anchor.isShown()) {
                    cascade.dismiss();
                    return;
                }
                for (Object entry : cascade.showingEntries) {
                    ((CascadeEntry) entry).popup.show();
                }
                return;
            }
            default: {
                StandardMenuPopup popup = (StandardMenuPopup) target;
                if (!popup.isShowing() || popup.popup.modal) {
                    return;
                }
                View anchor = popup.attachedAnchor;
                if (anchor == null || !anchor.isShown()) {
                    popup.dismiss();
                } else {
                    popup.popup.show();
                }
            }
        }
    }
}
