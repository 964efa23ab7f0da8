package unnamed;

import android.os.Bundle;

/**
 * Creates an owner's SavedStateRegistry and moves its state in and out of the owner's saved
 * instance state: restore before the owner's onCreate returns, save in onSaveInstanceState.
 */
public final class SavedStateController {
    public static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    public final SavedStateOwner owner;
    public final SavedStateRegistry registry = new SavedStateRegistry();

    public SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
    }

    /** Keeps the part saved for the registry, to be handed out by consumeRestoredState. */
    public final void performRestore(Bundle savedState) {
        registry.lifecycle = owner.getLifecycle();
        registry.restoredState = savedState != null ? savedState.getBundle(KEY) : null;
        registry.restored = true;
    }

    /** Asks every registered provider for its state, under its key. */
    public final void performSave(Bundle outState) {
        Bundle components = new Bundle();
        if (registry.restoredState != null) {
            components.putAll(registry.restoredState);
        }
        for (Object o : registry.providers) {
            LinkedEntry entry = (LinkedEntry) o;
            components.putBundle((String) entry.key, ((SavedStateProvider) entry.value).saveState());
        }
        if (!components.isEmpty()) {
            outState.putBundle(KEY, components);
        }
    }
}
