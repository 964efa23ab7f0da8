/*
 * Passes data-set events to one of two targets. A CursorListAdapter gets its validity tracked in
 * its dirty flag. A MenuPopupHelper is shown again on change while it is visible and dismissed on
 * invalidation.
 */
package unnamed;

import android.database.DataSetObserver;

/**
 * Mode 0 targets a CursorListAdapter. Any other mode targets a MenuPopupHelper.
 */
public final class AdapterObserver extends DataSetObserver {
    public final int mode;
    public final Object target;

    public AdapterObserver(final int mode, final Object o) {
        this.mode = mode;
        this.target = o;
    }

    @Override
    public final void onChanged() {
        switch (mode) {
        case 0:
            final CursorListAdapter adapter = (CursorListAdapter) target;
            // The flag is set before notifying, so anything that reacts to the notification
            // already sees the new value.
            adapter.dirty = true;
            adapter.notifyDataSetChanged();
            break;
        default:
            final MenuPopupHelper dialogHolder3 = (MenuPopupHelper) this.target;
            // Only a popup that is already showing is shown again; a hidden one stays hidden.
            if (dialogHolder3.popupWindow.isShowing()) {
                dialogHolder3.show();
            }
            break;
        }

    }

    @Override
    public final void onInvalidated() {
        switch (mode) {
        case 0:
            final CursorListAdapter adapter = (CursorListAdapter) target;
            // Invalidation clears dirty. CursorObserver instead sets it from the result of
            // requery.
            adapter.dirty = false;
            adapter.notifyDataSetInvalidated();
            break;
        default:
            ((MenuPopupHelper) this.target).dismiss();
            break;
        }
        return;
    }
}
