package unnamed;

/**
 * The steps a lifecycle moves by. ON_ANY marks observer methods that want every step.
 */
public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
