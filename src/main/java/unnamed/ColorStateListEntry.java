package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached colour state list and the configuration it was inflated for; it is stale once the
 * configuration differs.
 */
public final class ColorStateListEntry {
    public final ColorStateList colorStateList;
    public final Configuration configuration;

    public ColorStateListEntry(ColorStateList colorStateList, Configuration configuration) {
        this.colorStateList = colorStateList;
        this.configuration = configuration;
    }
}
