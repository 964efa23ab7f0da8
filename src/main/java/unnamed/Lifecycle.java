package unnamed;

/**
 * A lifecycle that observers can be added to; LifecycleRegistry is the one that moves.
 */
public abstract class Lifecycle {

    public abstract void addObserver(EventTarget observer);
}
