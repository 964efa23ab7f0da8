package unnamed;

/**
 * The store that a SavedStateHolder wraps and hands out unchanged.
 */
public final class ViewModelStore {
}
