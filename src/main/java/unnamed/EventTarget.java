package unnamed;

/**
 * Marks an object that observes a lifecycle. Its methods annotated with OnLifecycleEvent are called for
 * the event named there.
 */
public interface EventTarget {
}
