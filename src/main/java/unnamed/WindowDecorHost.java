/*
 * Receives a window callback and a title to show.
 */
package unnamed;

import android.view.Window;

public interface WindowDecorHost {
   void setWindowCallback(Window.Callback callback);

   void setWindowTitle(CharSequence title);
}
