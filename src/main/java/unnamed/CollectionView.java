package unnamed;

/**
 * Index access to the elements of a collection that keeps them in an array; kind 1 serves an
 * ArraySet. collection is the Collection view built on it, made on first use.
 */
public final class CollectionView {
    public final int kind;
    public final Object target;
    public MapCollection collection;

    public CollectionView(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final int size() {
        return ((ArraySet) target).size;
    }

    public final Object get(int index) {
        return ((ArraySet) target).values[index];
    }

    public final void removeAt(int index) {
        ((ArraySet) target).removeAt(index);
    }
}
