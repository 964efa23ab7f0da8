package unnamed;

import android.content.res.ColorStateList;
import android.util.SparseArray;

import java.util.WeakHashMap;

/**
 * The colour state lists AndroidUtils.getColorStateList inflated, per resources and theme
 * (ResourceKey) and resource id, each with the configuration it was made for; and the TypedValue
 * each thread reuses to read a resource. Every access holds lock.
 */
public final class ColorStateListCache {
    public static final Object lock = new Object();
    /** ResourceKey to a SparseArray of ColorStateListEntry by resource id. */
    public static final WeakHashMap entries = new WeakHashMap();
    public static final ThreadLocal typedValues = new ThreadLocal();

    public static void put(ResourceKey key, int id, ColorStateList colorStateList) {
        synchronized (lock) {
            SparseArray forKey = (SparseArray) entries.get(key);
            if (forKey == null) {
                forKey = new SparseArray();
                entries.put(key, forKey);
            }
            forKey.append(id, new ColorStateListEntry(colorStateList, key.resources.getConfiguration()));
        }
    }
}
