package unnamed;

import android.database.Cursor;
import android.widget.BaseAdapter;

/**
 * A list adapter over the rows of a cursor. It watches the cursor: a content change requeries it
 * when autoRequery is set, and a data set change or invalidation is passed on to the list.
 */
public abstract class CursorListAdapter extends BaseAdapter {
    public Cursor cursor;
    public final boolean autoRequery;
    /** True while the cursor holds valid data. */
    public boolean dirty;
    public final CursorObserver contentObserver = new CursorObserver(this);
    public final AdapterObserver dataSetObserver = new AdapterObserver(0, this);

    public CursorListAdapter(Cursor cursor, boolean autoRequery) {
        this.autoRequery = autoRequery;
        this.cursor = cursor;
        this.dirty = cursor != null;
        if (cursor != null) {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    /** Shows newCursor instead and closes the old cursor; null empties the list. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        if (newCursor == old) {
            return;
        }
        if (old != null) {
            old.unregisterContentObserver(contentObserver);
            old.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerContentObserver(contentObserver);
            newCursor.registerDataSetObserver(dataSetObserver);
            dirty = true;
            notifyDataSetChanged();
        } else {
            dirty = false;
            notifyDataSetInvalidated();
        }
        if (old != null) {
            old.close();
        }
    }

    @Override
    public int getCount() {
        return dirty && cursor != null ? cursor.getCount() : 0;
    }

    /** The cursor moved to the row, or null when there is no valid data. */
    @Override
    public Object getItem(int position) {
        if (!dirty || cursor == null) {
            return null;
        }
        cursor.moveToPosition(position);
        return cursor;
    }

    /** The row's _id column, or 0 when there is none. */
    @Override
    public long getItemId(int position) {
        if (!dirty || cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        int column = cursor.getColumnIndex("_id");
        return column < 0 ? 0 : cursor.getLong(column);
    }
}
