/*
 * Presents the elements of a CollectionView as a Collection without copying them: size and every
 * element are read from the view at each call, so later changes to the view show through. Each
 * iterator keeps its own cursor and can delete through the view.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements of a CollectionView as a Collection, in index order. Its iterator can remove the
 * element it last returned. kind 1 is the elements themselves.
 */
public final class MapCollection extends AbstractCollection {
    public final CollectionView view;
    public final int kind;

    public MapCollection(CollectionView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final int size() {
        return view.size();
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            int index;
            boolean canRemove;

            @Override
            public boolean hasNext() {
                return index < view.size();
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                canRemove = true;
                return view.get(index++);
            }

            @Override
            public void remove() {
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                // The cursor has already passed the element that next() returned, so it steps back
                // to that element's index before removing it; the following element shifts into
                // that slot and comes out of the next call to next().
                view.removeAt(--index);
                canRemove = false;
            }
        };
    }
}
