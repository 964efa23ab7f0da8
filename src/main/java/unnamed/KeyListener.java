package unnamed;

import android.content.DialogInterface;

/**
 * Hears the keys pressed while a dialog built by DialogBuilder is shown.
 */
public interface KeyListener extends DialogInterface.OnKeyListener {
}
