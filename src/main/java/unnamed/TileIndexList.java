package unnamed;

/**
 * A growable list of tile keys; count entries of indices are used.
 */
public final class TileIndexList {
    public long[] indices = new long[64];
    public int count;

    public final void add(long key) {
        if (count == indices.length) {
            long[] bigger = new long[indices.length * 2];
            System.arraycopy(indices, 0, bigger, 0, count);
            indices = bigger;
        }
        indices[count++] = key;
    }
}
