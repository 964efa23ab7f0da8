/*
 * Caches the title, subtitle, two icon views and an edit-query icon of one list row, so an adapter
 * can reuse them without repeated view lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.soltetec.torquf.R;

public final class ListItemHolder2 {
    public final TextView title;
    public final TextView subtitle;
    public final ImageView icon;
    public final ImageView secondaryIcon;
    public final ImageView editQueryIcon;

    /**
     * Any id missing from the row layout leaves that field null, so callers must check before use.
     */
    public ListItemHolder2(View convertView) {
        title = (TextView)convertView.findViewById(android.R.id.text1);
        subtitle = (TextView)convertView.findViewById(android.R.id.text2);
        icon = (ImageView)convertView.findViewById(android.R.id.icon1);
        secondaryIcon = (ImageView)convertView.findViewById(android.R.id.icon2);
        editQueryIcon = (ImageView)convertView.findViewById(R.id.edit_query);
    }
}
