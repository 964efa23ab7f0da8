package unnamed;

import java.util.ArrayList;

/**
 * Several tile areas, e.g. those the cache keeps around the shown one.
 */
public final class TileAreaList {
    public final ArrayList<TileArea> areas = new ArrayList<>();

    public final boolean contains(long tileKey) {
        for (TileArea area : areas) {
            if (area.contains(tileKey)) {
                return true;
            }
        }
        return false;
    }
}
