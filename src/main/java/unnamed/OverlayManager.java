package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The overlays drawn over the map, in the order added.
 */
public final class OverlayManager {
    public final CopyOnWriteArrayList<TileConstants> overlays = new CopyOnWriteArrayList<>();
}
