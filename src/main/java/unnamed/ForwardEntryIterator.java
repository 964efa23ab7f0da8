/*
 * Forward iterator over an IterableLinkedMap. It reads the head only on the first call to next and
 * then follows next links, so entries appended after it was created are still reached. When its
 * current entry is removed, it steps back to that entry's predecessor, and the following call
 * continues from the removed entry's successor.
 */
package unnamed;

import java.util.Iterator;

public final class ForwardEntryIterator implements Iterator, EntryRemovalListener {

    public final IterableLinkedMap owner;
    public boolean atStart;
    public LinkedEntry current;

    public ForwardEntryIterator(IterableLinkedMap map) {
        this.owner = map;
        this.atStart = true;
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            return this.owner.head != null;
        }
        LinkedEntry node = this.current;
        return node != null && node.next != null;
    }

    @Override
    public final Object next() {
        if (this.atStart) {
            this.atStart = false;
            this.current = this.owner.head;
        } else {
            LinkedEntry node = this.current;
            LinkedEntry following = node != null ? node.next : null;
            this.current = following;
        }
        return this.current;
    }

    @Override
    public final void entryRemoved(LinkedEntry entry) {
        if (entry == this.current) {
            this.current = entry.prev;
            // With no predecessor it returns to the start state, and next restarts from the head,
            // which by then is the successor.
            this.atStart = (this.current == null);
        }
    }
}
