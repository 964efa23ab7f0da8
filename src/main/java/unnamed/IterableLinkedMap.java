/*
 * Keeps key/value entries in a doubly linked list in insertion order. Lookup by key is linear, and
 * removal keeps live iterators consistent. Code outside this class appends entries by linking
 * head, tail and size directly, as SavedStateRegistry does. Each iterator handed out is registered
 * in the weak map and told about each removal before the entry is unlinked.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {

    public LinkedEntry head;
    public LinkedEntry tail;
    public int size;
    // Live iterators, held weakly, are told about removals so they can skip removed entries.
    public final WeakHashMap iterators;

    public IterableLinkedMap() {
        WeakHashMap map = new WeakHashMap();
        this.iterators = map;
        this.size = 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap map = (IterableLinkedMap) o;
        // Sizes are compared first, so the walk below only has to compare entries pair by pair in
        // order. Two maps holding the same entries in a different order are not equal.
        if (this.size != map.size) {
            return false;
        }
        Iterator entries = iterator();
        Iterator entries2 = map.iterator();
        while (true) {
            DirectionalEntryIterator iterator = (DirectionalEntryIterator) entries;
            if (iterator.hasNext()) {
                DirectionalEntryIterator iterator2 = (DirectionalEntryIterator) entries2;
                if (iterator2.hasNext()) {
                    Map.Entry entry1 = (Map.Entry) iterator.next();
                    Object next = iterator2.next();
                    // A null entry matches only null; otherwise LinkedEntry.equals compares key
                    // and value.
                    if (entry1 == null && next != null || entry1 != null && !entry1.equals(next)) {
                        return false;
                    }
                    continue;
                }
            }
            return !iterator.hasNext() && !((DirectionalEntryIterator) entries2).hasNext();
        }
    }

    @Override
    public final int hashCode() {
        Iterator entries = iterator();
        int hashCode = 0;
        while (true) {
            DirectionalEntryIterator iterator = (DirectionalEntryIterator) entries;

            if (!iterator.hasNext()) {
                return hashCode;
            }
            // The hash is a sum of entry hashes, so it does not depend on order, while equals
            // does.
            hashCode += ((Map.Entry) iterator.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        DirectionalEntryIterator entries = new DirectionalEntryIterator(this.head, this.tail, 0);
        // Registering the iterator lets removeKey move it past removed entries; the weak key lets
        // iterators nobody uses any more be collected.
        this.iterators.put(entries, Boolean.FALSE);
        return entries;
    }

    @Override
    public final String toString() {
        // Produces text such as [a=1, b=2], or [] when the map is empty.
        StringBuilder sb = new StringBuilder("[");
        Iterator i = iterator();
        while (((DirectionalEntryIterator) i).hasNext()) {
            sb.append(((Map.Entry) ((DirectionalEntryIterator) i).next()).toString());
            if (((DirectionalEntryIterator) i).hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public LinkedEntry findEntry(Object k) {
        LinkedEntry linkedEntry = this.head;
        // Compares using the stored key's equals, and returns null when no key matches or the map
        // is empty.
        while (linkedEntry != null && !linkedEntry.key.equals(k)) {
            linkedEntry = linkedEntry.next;
        }
        return linkedEntry;
    }

    public Object removeKey(Object key) {
        LinkedEntry entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        this.size--;
        WeakHashMap map = this.iterators;
        // Listeners run before the entry is unlinked, so they can still follow its prev and next
        // links.
        if (!map.isEmpty()) {
            for (EntryRemovalListener iterator : (Set<EntryRemovalListener>) map.keySet()) {
                iterator.entryRemoved(entry);
            }
        }
        LinkedEntry pr = entry.prev;
        if (pr != null) {
            pr.next = entry.next;
        } else {
            this.head = entry.next;
        }
        LinkedEntry nx = entry.next;
        if (nx != null) {
            nx.prev = pr;
        } else {
            this.tail = pr;
        }
        // Clearing the removed entry's links keeps it from reaching back into the list.
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }
}
