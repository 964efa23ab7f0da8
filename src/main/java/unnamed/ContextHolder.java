package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * A list adapter over a Vector of items shown one text row each: the fault logs, name and id
 * pairs, menu entries, freeze-frame values or trips that the dialogs and list screens pick from.
 * The context is the screen that shows the list.
 */
public final class ContextHolder extends BaseAdapter {

    public final Context context;
    public Vector items;

    public ContextHolder(Context context) {
        this(context, new Vector());
    }

    public ContextHolder(Context context, Object[] items) {
        this(context, new Vector(java.util.Arrays.asList(items)));
    }

    public ContextHolder(Context context, Vector items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's text: a name and id pair shows its name, anything else its toString. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Object item = items.elementAt(position);
        row.setText(item instanceof NameIdPair ? ((NameIdPair) item).name : String.valueOf(item));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
