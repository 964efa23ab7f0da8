/*
 * Holds the swatch ImageView that ListAdapter2 caches on each color grid cell.
 */
package unnamed;

import android.widget.ImageView;

public final class ColorHolder {
    public ImageView swatch;
}
