/*
 * Walks a ListIterator backwards: hasNext and next map to hasPrevious and previous, so it must
 * start at the list's end; remove deletes the element last returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ReverseIterator implements Iterator {
   public final ListIterator iterator;

   public ReverseIterator(ListIterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasPrevious();
   }

   @Override
   public final Object next() {
      return (TileConstants)this.iterator.previous();
   }

   @Override
   public final void remove() {
      this.iterator.remove();
   }
}
