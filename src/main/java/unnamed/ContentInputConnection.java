/*
 * Wraps an InputConnection so that committed content is first offered to a CompatHelper callback.
 * The call reaches the wrapped target only when the callback returns false. On API 25 and above, a
 * non-null InputContentInfo is wrapped in an InputContentInfoWrapper before being handed over.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CompatHelper callback;

    public ContentInputConnection(InputConnection target, CompatHelper callback) {
        // Passing false as the mutable flag means setTarget cannot later replace the wrapped
        // connection.
        super(target, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // w stays null below API 25 or when no content info arrives, so the callback must accept a
        // null handle.
        CompatHelper w = null;
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            w = new CompatHelper(13, new InputContentInfoWrapper(inputContentInfo));
        }
        if (callback.onCommitContent(w, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }

}
