/*
 * Walks a span of linked entries from a start entry to an end entry, forward or backward. It
 * adjusts its position when an entry is removed. IterableLinkedMap registers it as a removal
 * listener and calls entryRemoved before unlinking, so the removed entry's links are still intact
 * when this iterator steps past it.
 */
package unnamed;

import java.util.Iterator;

public final class DirectionalEntryIterator implements Iterator, EntryRemovalListener {

    // 0 walks forward through next links, any other value walks backward through prev links.
    public final int direction;
    public LinkedEntry end;
    public LinkedEntry next;

    public DirectionalEntryIterator(LinkedEntry nextEntry, LinkedEntry endEntry, int dir) {
        this.direction = dir;
        this.end = endEntry;
        this.next = nextEntry;
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        LinkedEntry current = this.next;
        LinkedEntry last = this.end;
        // Iteration stops after the end entry: walking A, B, C forward with end C returns A, B and
        // C, and then sets next to null.
        this.next = current != last && last != null ? following(current) : null;
        return current;
    }

    @Override
    public final void entryRemoved(LinkedEntry entry) {
        LinkedEntry newEnd;
        LinkedEntry newNext;
        LinkedEntry currentEnd = this.end;
        // When the single remaining entry is removed, iteration ends.
        if (currentEnd == entry && entry == this.next) {
            this.next = null;
            this.end = null;
        }
        LinkedEntry endEntry = this.end;
        if (endEntry == entry) {
            // A removed end entry moves one step back toward the start, so the span still ends on
            // a live entry.
            switch (this.direction) {
                case 0:
                    newEnd = endEntry.prev;
                    break;
                default:
                    newEnd = endEntry.next;
                    break;
            }
            this.end = newEnd;
        }
        LinkedEntry nextEntry = this.next;
        if (nextEntry == entry) {
            currentEnd = this.end;
            // A removed next entry is skipped, unless it was also the end, in which case nothing
            // remains to visit.
            if (nextEntry != currentEnd && currentEnd != null) {
                newNext = following(nextEntry);
            } else {
                newNext = null;
            }
            this.next = newNext;
        }
    }

    public final LinkedEntry following(LinkedEntry entry) {
        switch (this.direction) {
            case 0:
                return entry.next;
            default:
                return entry.prev;
        }
    }
}
