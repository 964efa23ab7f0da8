/*
 * Produces a saved-state Bundle for a ComponentHost, with kind choosing what to save. Kind 0
 * writes the activity result registry: request codes, keys, launched keys, pending results and its
 * Random. Any other kind waits until no fragment transactions are pending, moves the lifecycle to
 * ON_STOP, and saves the fragment state.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class ComponentStateSaver implements SavedStateProvider {

    public final int kind;

    public final ComponentHost host;

    public ComponentStateSaver(ComponentHost componentHost, int id) {
        kind = id;
        host = componentHost;
    }

    @Override
    public final Bundle saveState() {
        switch (kind) {
            case 0: {
                Bundle bundle = new Bundle();
                ActivityResultRegistry savedRegistry = host.savedRegistry;

                // Codes and keys are read from the same HashMap's values and keySet, which iterate
                // in matching order, so the two lists stay paired by index.
                bundle.putIntegerArrayList(
                        "KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
                        new ArrayList(savedRegistry.keyToRc.values())
                );
                bundle.putStringArrayList(
                        "KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
                        new ArrayList(savedRegistry.keyToRc.keySet())
                );

                bundle.putStringArrayList(
                        "KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS",
                        new ArrayList<>(
                                savedRegistry.launchedKeys
                        )
                );

                bundle.putBundle(
                        "KEY_COMPONENT_ACTIVITY_PENDING_RESULT",
                        (Bundle) savedRegistry.savedPendingResults.clone()
                );

                bundle.putSerializable(
                        "KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT",
                        savedRegistry.random
                );


                return bundle;
            }
            default: {
                Bundle bundle = new Bundle();
                ComponentHost componentHost;

                // Wait until no fragment transactions are pending
                do {
                    componentHost = host;
                } while (ComponentHost.hasPendingTransactions(componentHost.host
                        .fragmentStore));

                // ON_STOP is dispatched before the fragment state is captured.
                componentHost.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);

                ParcelableFrameData parcelableFrameData = componentHost.host.fragmentStore.saveState();
                // A null fragment state leaves the key out, so the Bundle is empty.
                if (parcelableFrameData != null)
                    bundle.putParcelable("android:support:fragments", parcelableFrameData);

                return bundle;
            }
        }
    }
}
