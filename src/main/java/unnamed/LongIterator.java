package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Hands out the first size keys of a long array in order, boxed, as a tile loader takes its
 * queued tile keys.
 */
public final class LongIterator implements Iterator {
    public final long[] keys;
    public final int size;
    public int index;

    public LongIterator(long[] keys, int size) {
        this.keys = keys;
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return Long.valueOf(keys[index++]);
    }
}
