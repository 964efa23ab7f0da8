package unnamed;

/**
 * Reports whether the implementer is ready.
 */
public interface ReadyCheck {
  boolean isReady();
}
