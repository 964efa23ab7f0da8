/*
 * Callback that receives a KeyEvent and reports whether it consumed it.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent event);
}
