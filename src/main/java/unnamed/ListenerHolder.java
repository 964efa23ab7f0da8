/*
 * Holds one change listener. setListener waits while updating is set and ignores a repeat of the
 * current listener. It calls onChanged outside the lock, and only when ready is set and the new
 * listener is non-null.
 */
package unnamed;

public final class ListenerHolder {
  public ChangeListener listener;

  public boolean ready;

  public boolean updating;

  public final void setListener(ChangeListener l) {
    synchronized (this) {
      for (;;) {
        if (!updating) {
          break;
        }
        try {
          this.wait();
        } catch (InterruptedException ex) {
        }
      }
      if (listener == l) {
        return;
      }

      listener = l;
      if (!ready || l == null) {
        return;
      }
    }
    l.onChanged();
  }
}
