/*
 * Keeps a set as two parallel arrays: element hash codes sorted ascending in hashes, and the
 * elements at matching positions in values. Lookups binary-search the hashes, then scan the run of
 * equal hashes, calling equals. add and removeAt shift entries to keep that order, and grow or
 * shrink the arrays through allocate. Dropped arrays of capacity 4 or 8 go into two static pools
 * shared by all instances and guarded by the class lock, and allocate takes from those pools
 * before creating new arrays. null is stored with hash 0 and found by indexOfNull.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set {

    /**
     * Shared zero-length arrays for empty sets; recycleArrays ignores them because their length is
     * neither 4 nor 8.
     */
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Head of the pool of spare capacity-4 arrays. Each pooled values array holds the next pooled
     * values array in slot 0 and its paired hashes array in slot 1.
     */
    public static Object[] spareArrays4;
    /**
     * Number of arrays in that pool, capped at 10 by recycleArrays.
     */
    public static int spareCount4;
    /**
     * Same pool layout as spareArrays4, for capacity 8.
     */
    public static Object[] spareArrays8;
    public static int spareCount8;
    /**
     * Created on the first iterator call and reused for every later one.
     */
    public CollectionView iteratorView;
    public int[] hashes;
    public Object[] values;
    /**
     * Number of entries in use; slots from size up to the array length are spare capacity.
     */
    public int size;

    /**
     * Capacity 0 shares the empty arrays; any other capacity goes through allocate, so 4 or 8 may
     * come from a pool.
     */
    public ArraySet(int initialCapacity) {
        if (initialCapacity == 0) {
            hashes = EMPTY_HASHES;
            values = EMPTY_OBJECTS;
        } else {
            allocate(initialCapacity);
        }
        size = 0;
    }

    /**
     * Pushes a hashes/values pair of length 8 or 4 onto its pool, unless that pool already holds
     * 10; arrays of other lengths are simply dropped. Slots 2 through backupSize-1 are nulled so
     * pooled arrays keep no old elements alive, and slots 0 and 1 are overwritten by the list link
     * and the hashes array. Callers must not touch the arrays afterwards.
     */
    public static void recycleArrays(int[] outHashes, Object[] outValues, int backupSize) {
        if (outHashes.length == 8) {
            synchronized(ArraySet.class) {
                if (spareCount8 < 10) {
                    outValues[0] = spareArrays8;
                    outValues[1] = outHashes;
                    for (int i = backupSize - 1; i >= 2; i--) {
                        outValues[i] = null;
                    }
                    spareArrays8 = outValues;
                    spareCount8++;
                }
            }
        } else if (outHashes.length == 4) {
            synchronized(ArraySet.class) {
                if (spareCount4 < 10) {
                    outValues[0] = spareArrays4;
                    outValues[1] = outHashes;
                    for (int i = backupSize - 1; i >= 2; i--) {
                        outValues[i] = null;
                    }
                    spareArrays4 = outValues;
                    spareCount4++;
                }
            }
        }
    }

    /**
     * Searches first; a non-negative index means the value is already present and nothing changes.
     * Otherwise the negative result is the complement of the insertion point that keeps hashes
     * sorted.
     */
    public final boolean add(Object value) {
        int hash;
        int index;
        if (value == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = value.hashCode();
            index = findIndex(hash, value);
        }
        if (index >= 0) {
            return false;
        }
        index = ~index;
        // When full, a size below 4 gets capacity 4, a size of 4 to 7 gets 8, and larger sizes
        // grow by half: a full set of 8 grows to 12, and one of 12 grows to 18.
        if (this.size >= hashes.length) {
            int n = 4;
            if (this.size >= 8) {
                n = this.size + (this.size >> 1);
            } else if (this.size >= 4) {
                n = 8;
            }
            int[] oldHashes = hashes;
            Object[] oldValues = values;
            allocate(n);
            if (this.hashes.length > 0) {
                // The old arrays were full, so copying their whole length copies exactly size
                // entries.
                System.arraycopy(oldHashes, 0, this.hashes, 0, oldHashes.length);
                System.arraycopy(oldValues, 0, values, 0, oldValues.length);
            }
            // The old arrays go back to a pool only if their length was 4 or 8.
            recycleArrays(oldHashes, oldValues, size);
        }
        // Opens a gap at index by moving the tail one slot right.
        if (index < size) {
            System.arraycopy(hashes, index, hashes, index + 1, size - index);
            System.arraycopy(values, index, values, index + 1, size - index);
        }
        hashes[index] = hash;
        values[index] = value;
        size++;
        return true;
    }

    public final boolean addAll(Collection collection) {
        // Grows once to the combined size so the loop below does not reallocate repeatedly.
        final int size = this.size + collection.size();
        boolean changed = false;
        // ensure capacity
        if (hashes.length < size) {
            final int[] oldHashes = this.hashes;
            final Object[] oldValues = this.values;
            allocate(size);
            if (this.size > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, this.size);
                System.arraycopy(oldValues, 0, this.values, 0, this.size);
            }
            recycleArrays(oldHashes, oldValues, this.size);
        }
        // Each element still goes through add, so duplicates are skipped there, and changed is
        // true if at least one element was new.
        for (Object value : collection) {
            changed |= add(value);
        }
        return changed;
    }

    /**
     * An already empty set is left alone, which also keeps the shared empty arrays out of
     * recycleArrays.
     */
    public final void clear() {
        if (size != 0) {
            recycleArrays(hashes, values, size);
            hashes = EMPTY_HASHES;
            values = EMPTY_OBJECTS;
            size = 0;
        }
    }

    public final boolean contains(Object value) {
        return indexOf(value) >= 0;
    }

    public final boolean containsAll(Collection collection) {
        for (Object value : collection) {
            if (!contains(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equal to any Set of the same size that contains every element here. A NullPointerException
     * or ClassCastException from the other set's contains counts as not equal.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof Set) {
            final Set set = (Set) object;
            if (size != set.size()) {
                return false;
            }
            int i = 0;
            try {
                while (i < size) {
                    if (!set.contains(values[i])) {
                        return false;
                    }
                    i++;
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sums the stored hash codes, with null counted as 0, which matches the sum of element hash
     * codes defined by the Set contract.
     */
    public final int hashCode() {
        final int[] hashes = this.hashes;
        int result = 0;
        for (int i = 0, size = this.size; i < size; i++) {
            result += hashes[i];
        }
        return result;
    }

    /**
     * Returns the position of the value, or a negative number when it is absent.
     */
    public final int indexOf(Object value) {
        return value == null ? indexOfNull() : findIndex(value.hashCode(), value);
    }

    public final boolean isEmpty() {
        return size <= 0;
    }

    /**
     * The view and its collection are built once and cached; each call returns a new iterator over
     * that cached collection.
     */
    public final Iterator iterator() {
        if (iteratorView == null) {
            iteratorView = new CollectionView(1, this);
        }
        CollectionView view = iteratorView;
        if (view.collection == null) {
            view.collection = new MapCollection(view, 1);
        }
        return view.collection.iterator();
    }

    public final boolean remove(Object value) {
        final int index = indexOf(value);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    public final boolean removeAll(Collection collection) {
        boolean changed = false;
        for (Object value : collection) {
            changed |= remove(value);
        }
        return changed;
    }

    /**
     * Walks from the end so that removeAt shifting later entries left cannot skip an element still
     * to be checked.
     */
    public final boolean retainAll(Collection collection) {
        boolean changed = false;
        for (int i = size - 1; i >= 0; i--) {
            if (!collection.contains(values[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    public final int size() {
        return size;
    }

    public final Object[] toArray() {
        Object[] array = new Object[size];
        System.arraycopy(values, 0, array, 0, size);
        return array;
    }

    /**
     * A too-short array is replaced by a new one of the same component type. A longer array gets
     * null just after the last element, as the Collection contract describes.
     */
    public final Object[] toArray(Object[] input) {
        if (input.length < size) {
            input = (Object[]) Array.newInstance(input.getClass().getComponentType(), size);
        }
        System.arraycopy(values, 0, input, 0, size);
        if (input.length > size) {
            input[size] = null;
        }
        return input;
    }

    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 14);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object value = values[i];
            // A set that contains itself prints a placeholder instead of recursing without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Set)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * A capacity of exactly 4 or 8 pops the head of the matching pool when it is non-empty,
     * clearing the link and hashes slots so the values array starts empty. Any other size, or an
     * empty pool, creates new arrays.
     */
    public final void allocate(int size) {
        if (size == 8) {
            synchronized(ArraySet.class) {
                final Object[] array = spareArrays8;
                if (array != null) {
                    values = array;
                    spareArrays8 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    spareCount8--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized(ArraySet.class) {
                final Object[] array = spareArrays4;
                if (array != null) {
                    values = array;
                    spareArrays4 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    spareCount4--;
                    return;
                }
            }
        }
        hashes = new int[size];
        values = new Object[size];
    }

    /**
     * Binary search finds some entry with this hash. Because equal hashes sit together, the code
     * checks that entry, scans forward to the end of the run, then scans backward. With no equal
     * element it returns the complement of one past the run, so a new element lands after all
     * entries with the same hash. Example: for hashes [3, 5, 5, 9] and an unmatched hash 5, end is
     * 3 and the result is ~3, which is -4.
     */
    public final int findIndex(int hash, Object value) {
        final int n = size;
        if (n == 0) {
            return -1;
        }
        // A negative result passes through unchanged as the insertion point for add.
        int index = ArrayUtils.binarySearch(n, hash, hashes);
        if (index < 0) {
            return index;
        }
        if (value.equals(values[index])) {
            return index;
        }
        int end;
        for (end = index + 1; end < n && hashes[end] == hash; end++) {
            if (value.equals(values[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Same search as findIndex, using hash 0 and comparing slots with null instead of calling
     * equals.
     */
    public final int indexOfNull() {
        final int n = size;
        if (n == 0) {
            return -1;
        }
        int index = ArrayUtils.binarySearch(n, 0x00000000, hashes);
        if (index < 0) {
            return index;
        }
        if (values[index] == null) {
            return index;
        }
        int end;
        for (end = index + 1; end < n && hashes[end] == 0; end++) {
            if (values[end] == null) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (values[i] == null) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Removing the only entry returns the arrays to the pool and switches to the shared empty
     * arrays.
     */
    public final void removeAt(int index) {
        final Object object = values[index];
        if (size <= 1) {
            recycleArrays(hashes, values, size);
            hashes = EMPTY_HASHES;
            values = EMPTY_OBJECTS;
            size = 0;
        } else {
            final int n = size;
            // Shrinks when the capacity is over 8 and less than a third of it is used. The new
            // capacity is 8, or one and a half times the size before removal: capacity 30 holding
            // 9 shrinks to 13 and keeps 8 entries. Entries before and after index are copied
            // around the removed slot.
            if (hashes.length > 8 && size < hashes.length / 3) {
                int n2 = 8;
                if (n > 8) {
                    n2 = n + (n >> 1);
                }
                final int[] oldHashes = hashes;
                final Object[] oldValues = values;
                allocate(n2);
                --size;
                if (index > 0) {
                    System.arraycopy(oldHashes, 0, hashes, 0, index);
                    System.arraycopy(oldValues, 0, values, 0, index);
                }
                if (index < size) {
                    System.arraycopy(oldHashes, index + 1, hashes, index, size - index);
                    System.arraycopy(oldValues, index + 1, values, index, size - index);
                }
            } else {
                --size;
                if (index < size) {
                    System.arraycopy(hashes, index + 1, hashes, index, size - index);
                    System.arraycopy(values, index + 1, values, index, size - index);
                }
                // Clears the vacated last slot so the array does not keep a second reference to
                // the moved element.
                values[size] = null;
            }
        }
    }

}
