/*
 * Implements InputContentHandle over a platform InputContentInfo, either built from URIs and a
 * description or taken as an existing object. Every method forwards to the held info.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentHandle {
    public final InputContentInfo info;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    public InputContentInfoWrapper(Object info) {
        // The cast throws ClassCastException for anything other than an InputContentInfo.
        this.info = (InputContentInfo) info;
    }

    @Override
    public final void requestPermission() {
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public final Object getInfo() {
        // Returns the wrapped platform object itself, for callers that need the framework type.
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }
}
