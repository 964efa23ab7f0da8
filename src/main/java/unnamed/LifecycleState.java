package unnamed;

/**
 * The states a lifecycle is in between its events, lowest first.
 */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
