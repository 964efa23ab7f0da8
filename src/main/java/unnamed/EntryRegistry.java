package unnamed;

import java.util.ArrayList;

/**
 * The tile sources the map can show.
 */
public final class EntryRegistry {
    public static final ArrayList<TileSource> entries = new ArrayList<>();

    static {
        entries.add(DefaultTileSource.create());
    }
}
