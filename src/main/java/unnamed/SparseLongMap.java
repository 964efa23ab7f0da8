/*
 * Maps long keys to objects using parallel key and value arrays kept sorted by key and searched by
 * binary search. Slots holding the shared DELETED sentinel count as absent in get and are removed
 * by gc. needsGc tells put, putInternal and toString to compact first. put appends directly when
 * the key is larger than every stored key; otherwise putInternal overwrites the entry, reuses a
 * DELETED slot or shifts later entries right. Capacity grows in steps of (2^l − 12) / 8.
 */
package unnamed;

public final class SparseLongMap implements Cloneable {

    public static final Object DELETED = new Object();
    public boolean needsGc = false;
    /**
     * Counts the leading slots in use, which can include DELETED entries until gc runs; slots at
     * size and beyond are unused.
     */
    public int size;
    public long[] keys;
    public Object[] values;

    public SparseLongMap() {
        // Picks the first l from 4 upward with 10 * 8 <= 2^l − 12: 2^7 − 12 = 116, so both arrays
        // start with 116 / 8 = 14 slots.
        int initialCapacity = 10;
        int newLength = 0;
        for (int l=4; l < 32; l++)
        {
            newLength = (1 << l) - 12;
            if (initialCapacity * 8 <= newLength) break;
        }
        int i = newLength / 8;
        this.keys = new long[i];
        this.values = new Object[i];
    }
    public final String toString() {
        if (needsGc) {
            gc();
        }
        int N = this.size;
        if (N <= 0) {
            return "{}";
        }
        // Reserves about 28 characters per entry.
        StringBuilder buffer = new StringBuilder(N * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (needsGc) {
                gc();
            }
            buffer.append(this.keys[i]);
            buffer.append('=');
            if (needsGc) {
                gc();
            }
            Object value = this.values[i];
            // A value that is this map itself prints as "(this Map)" instead of recursing into
            // toString.
            if (value == this) {
                buffer.append("(this Map)");
            } else {
                buffer.append(value);
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    public final void put(long key, Long value) {
        int last = this.size + 0;
        // Fast path: in an empty map, or with a key larger than the last stored key, the entry is
        // appended at the end with no search or shifting, which keeps the keys sorted.
        if (last == 0 || key > this.keys[last - 1]) {
            if (needsGc && this.size >= keys.length) {
                gc();
            }
            int pos = this.size;
            if (pos >= keys.length) {
                // Growth example: with 14 slots full, (14 + 1) * 8 = 120, and the first 2^l − 12
                // at or above it is 244 (l = 8), which gives 30 slots.
                int newLength = (pos + 1) * 8;
                for (int l = 4; l < 32; l++)
                {
                    int candidate = (1 << l) - 12;
                    if (newLength <= candidate) {
                        newLength = candidate;
                        break;
                    }
                }
                int i = newLength / 8;
                long[] nkeys = new long[i];
                Object[] nvalues = new Object[i];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            this.keys[pos] = key;
            this.values[pos] = value;
            this.size = pos + 1;
            return;
        }
        putInternal(key, value);
    }
    @Override
    public final SparseLongMap clone() {
            SparseLongMap clone = null;
            try {
                clone = (SparseLongMap) super.clone();
                // The arrays are cloned so inserts into the copy do not write into this map's
                // arrays; the stored values themselves are shared.
                clone.keys = (long[]) this.keys.clone();
                clone.values = (Object[]) this.values.clone();
            } catch (CloneNotSupportedException cnse) {
                throw new AssertionError(cnse);
            }
            return clone;
    }
    /**
     * Slides every entry that is not DELETED to the left in order, so the keys stay sorted, and
     * clears each vacated value slot; keys past the new size keep their old contents.
     */
    public final void gc() {
        int n = this.size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        this.needsGc = false;
        this.size = o;
    }
    public final Object get(long key, Long valueIfKeyNotFound) {
        // A negative index means the key is absent. A slot holding DELETED is also treated as
        // absent, and the given default is returned.
        int i = ArrayUtils.binarySearch(this.keys, this.size + 0, key);
        if (i >= 0 && this.values[i] != DELETED) {
            return this.values[i];
        }
        return valueIfKeyNotFound;
    }
    public final void putInternal(long key, Object value) {
        int i = ArrayUtils.binarySearch(this.keys, this.size + 0, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            // The code treats ~i as the insertion point that keeps the keys in order. If that slot
            // holds DELETED, the key fits between its neighbours, so the slot is reused without
            // shifting.
            i = ~i;
            if (i < this.size + 0 && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                if (needsGc && this.size + 0 >= this.keys.length) {
                    gc();
                    // gc moves entries, so the insertion point is searched again.
                    i = ~ArrayUtils.binarySearch(this.keys, this.size + 0, key);
                }
                if (this.size + 0 >= this.keys.length) {
                    int newLength = (this.size + 1) * 8;
                    for (int l=4; l < 32; l++)
                    {
                        int candidate = (1 << l) - 12;
                        if (newLength <= candidate) {
                            newLength = candidate;
                            break;
                        }
                    }
                    int r = newLength / 8;
                    long[] nkeys = new long[r];
                    Object[] nvalues = new Object[r];
                    System.arraycopy(keys, 0, nkeys, 0, keys.length);
                    System.arraycopy(values, 0, nvalues, 0, values.length);
                    keys = nkeys;
                    values = nvalues;
                }
                // Opens a gap by moving entries from i onward one slot to the right, e.g. with
                // size 5 and i equal to 2, three entries move.
                int slotsToMove = this.size - i;
                if (slotsToMove != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }
                this.keys[i] = key;
                this.values[i] = value;
                this.size++;
            }
        }
    }
}
