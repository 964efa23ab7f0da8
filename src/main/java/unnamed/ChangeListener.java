/*
 * Declares the single callback that ListenerHolder.setListener invokes on a newly set listener.
 */
package unnamed;

public interface ChangeListener {
  void onChanged();
}
