/*
 * Holds the icon and title views of one list row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemHolder {
    public ImageView icon;
    public TextView title;
}
