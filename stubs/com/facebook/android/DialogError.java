// Stand-in for the Facebook SDK's DialogError (com.facebook.android), which no registry here
// serves: a dialog that failed to load.
package com.facebook.android;

/**
 * A dialog that could not be shown.
 */
public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
