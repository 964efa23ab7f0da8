package unnamed;

/**
 * Something that has a lifecycle.
 */
public interface ComponentOwner {

    Lifecycle getLifecycle();
}
