/*
 * Extends the linked map with a HashMap so that findEntry becomes a direct hash lookup of the
 * entry.
 */
package unnamed;

import java.util.HashMap;

public final class MapCache extends IterableLinkedMap {
    public final HashMap map;

    public MapCache() {
        super();
        map = new HashMap();
    }

    @Override
    public final LinkedEntry findEntry(final Object key) {
        return (LinkedEntry) map.get(key);
    }

    @Override
    public final Object removeKey(final Object key) {
        // The linked structure is updated first and its value is returned; the hash entry is
        // removed afterwards.
        final Object superValue = super.removeKey(key);
        map.remove(key);
        return superValue;
    }
}
