package unnamed;

/**
 * Marks an object that observes a lifecycle. Its methods annotated with Handler2 are called for
 * the event named there.
 */
public interface EventTarget {
}
