package unnamed;

import android.content.Context;

/**
 * The tile files on disk, read through handle (a FileTileCache); handle is cleared when the map
 * is destroyed.
 */
public final class FileTileSource {
    public final Context context;
    public final int kind;
    public FileTileCache handle;

    public FileTileSource(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        this.handle = new FileTileCache();
    }
}
