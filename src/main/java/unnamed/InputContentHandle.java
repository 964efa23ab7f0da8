/*
 * Abstracts one piece of committed input content: its content and link URIs, its description, the
 * raw info object, and a permission request.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentHandle {
    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInfo();

    Uri getContentUri();
}
