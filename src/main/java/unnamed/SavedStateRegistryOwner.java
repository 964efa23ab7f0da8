package unnamed;

/**
 * Something that keeps a ViewModelStore.
 */
public interface SavedStateRegistryOwner extends ComponentOwner {

    ViewModelStore getViewModelStore();
}
