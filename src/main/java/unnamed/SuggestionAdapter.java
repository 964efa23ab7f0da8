/*
 * Fills the rows of a suggestion list from a cursor. getView reuses or inflates a one-line
 * platform row, takes the item at the position as a cursor row and shows its text column, clearing
 * the text when there is no row or no such column.
 */
package unnamed;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists a search view's suggestions: one row per cursor row, showing its SUGGEST_COLUMN_TEXT_1.
 */
public final class SuggestionAdapter extends CursorListAdapter {
    public final Context context;

    public SuggestionAdapter(Context context, Cursor cursor) {
        super(cursor, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a fresh one is inflated, without attaching it to
        // the parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Cursor row = (Cursor) getItem(position);
        // -1 marks "no text" both for a null row and for a cursor lacking the column, so a
        // recycled row never keeps old text.
        int column = row != null ? row.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1) : -1;
        ((TextView) view.findViewById(android.R.id.text1)).setText(column < 0 ? null : row.getString(column));
        return view;
    }
}
