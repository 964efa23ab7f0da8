/*
 * Lazily builds a lifecycle registry and a saved-state controller the first time any getter runs,
 * passing itself to both. Otherwise it returns the ViewModelStore it was given. Every getter calls
 * ensureInitialized before reading the fields.
 */
package unnamed;

/** Owner whose registries are created on first access. */
public final class SavedStateHolder implements SavedStateOwner, SavedStateRegistryOwner {

    /**
     * Saved-state controller, created together with the lifecycle registry.
     */
    public SavedStateController savedStateController;

    /** Wrapped store. */
    public final ViewModelStore owner;

    /** Lifecycle registry. */
    public LifecycleRegistry lifecycleRegistry;

    public SavedStateHolder(ViewModelStore owner) {
        this.lifecycleRegistry = null;
        this.savedStateController = null;
        this.owner = owner;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return savedStateController.registry;
    }

    /** Dispatch a lifecycle event. */
    public final void handleLifecycleEvent(LifecycleEvent event) {
        // Does not initialize anything, so a getter or ensureInitialized must have run first, or
        // lifecycleRegistry is still null.
        lifecycleRegistry.handleLifecycleEvent(event);
    }

    /** Initialize the backing registries. */
    public final void ensureInitialized() {
        // Both objects are keyed on the registry being null, so repeated calls do nothing and the
        // controller is never built alone.
        if (lifecycleRegistry == null) {
            LifecycleRegistry registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
            this.savedStateController = new SavedStateController(this);
        }
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureInitialized();
        return owner;
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        ensureInitialized();
        return lifecycleRegistry;
    }
}
