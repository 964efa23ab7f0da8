/*
 * Watches content changes for a CursorListAdapter. When the adapter's autoRequery flag is on and
 * its cursor is open, it requeries the cursor and stores the result in the adapter's dirty flag.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorObserver extends ContentObserver {
    public final CursorListAdapter owner;

    public CursorObserver(CursorListAdapter owner) {
        super(new Handler());
        this.owner = owner;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Returning true means changes that the owner itself causes also reach onChange.
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (this.owner.autoRequery) {
            Cursor cursor = this.owner.cursor;
            if (cursor != null && !cursor.isClosed()) {
                this.owner.dirty = this.owner.cursor.requery();
            }
        }
    }

}
