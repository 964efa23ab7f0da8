package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Walks a map's overlays from the last added to the first.
 */
public final class ReverseIterable implements Iterable<TileConstants> {
    public final OverlayManager manager;

    public ReverseIterable(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public final Iterator<TileConstants> iterator() {
        CopyOnWriteArrayList<TileConstants> overlays = manager.overlays;
        return new ReverseIterator(overlays.listIterator(overlays.size()));
    }
}
