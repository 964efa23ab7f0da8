package unnamed;

/**
 * What the user is doing with the map; mode 2 ignores long presses.
 */
public final class InteractionState {
    public int mode;
}
