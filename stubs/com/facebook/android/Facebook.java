// Stand-in for the Facebook SDK's Facebook (com.facebook.android), which no registry here serves:
// a sign-in service that never signs in.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

/**
 * A session that is never signed in: every dialog request is answered as not authorised.
 */
public class Facebook {

    /** Outcome of a dialog request. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public String accessToken;
    public long accessExpires;

    /** Never signed in. */
    public boolean isSessionValid() {
        return false;
    }

    /** Answers the request as not authorised. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        listener.onFacebookError(new FacebookError("Not authorised"));
    }
}
