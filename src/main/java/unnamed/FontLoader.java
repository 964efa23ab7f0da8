package unnamed;

import android.graphics.Typeface;

/**
 * Receives a font once it has been loaded. The load itself runs elsewhere; TaskRunnable kinds 6
 * and 21 hand the finished Typeface to apply on the thread that wants it, and ActionRunnable kind 3
 * is the failed load, which needs no action from the loader.
 */
public abstract class FontLoader {

    /** Called with the loaded font. */
    public abstract void apply(Typeface typeface);
}
