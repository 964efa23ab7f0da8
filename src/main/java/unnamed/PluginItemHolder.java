/*
 * Holds a plugin row's label and icon views so that a recycled row can skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class PluginItemHolder {
    public ImageView icon;

    public TextView text;
}
