/*
 * Holds saved-state providers by key, in insertion order, and hands out each restored bundle once
 * per key. registerProvider appends directly to the providers list and rejects a second provider
 * for a key that already has one. consumeRestoredState may only be called after restored is set.
 */
package unnamed;

import android.os.Bundle;

public final class SavedStateRegistry {

    public final IterableLinkedMap providers = new IterableLinkedMap();
    public Bundle restoredState;
    public Lifecycle lifecycle;
    public boolean allowRegister = true;
    public boolean restored;

    public final Bundle consumeRestoredState(String key) {
        if (!this.restored) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        Bundle bundle = this.restoredState;
        if (bundle != null) {
            // Each key's bundle is returned only once: the key is removed here, and the whole
            // restored state is dropped once it is empty, so later calls return null.
            Bundle result = bundle.getBundle(key);
            Bundle bundle2 = this.restoredState;
            bundle2.remove(key);
            if (bundle2.isEmpty()) {
                this.restoredState = null;
            }
            return result;
        }
        return null;
    }

    public final void registerProvider(String key, SavedStateProvider provider) {
        IterableLinkedMap map = this.providers;
        LinkedEntry find = map.findEntry(key);
        Object oldValue;
        if (find != null) {
            oldValue = find.value;
        } else {
            // New providers are appended at the tail, so they keep their registration order.
            LinkedEntry entry = new LinkedEntry(key, provider);
            map.size++;
            LinkedEntry linkedEntry = map.tail;
            if (linkedEntry == null) {
                map.head = entry;
                map.tail = entry;
            } else {
                linkedEntry.next = entry;
                entry.prev = linkedEntry;
                map.tail = entry;
            }

            oldValue = null;
        }
        // A key that already holds a provider throws; nothing is replaced.
        if (((SavedStateProvider) oldValue) != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
