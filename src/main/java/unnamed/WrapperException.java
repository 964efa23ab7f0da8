/*
 * Checked exception that carries the given TileLoadException as its cause.
 */
package unnamed;

public final class WrapperException extends Exception {
  public WrapperException(TileLoadException cause) {
    super(cause);
  }
}
