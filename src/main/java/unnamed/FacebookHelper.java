/*
 * Holds shared Facebook state in static fields and turns the extras of an authorisation result
 * Intent into an access token with its expiry, or into an error category. The share task reads
 * generation before and after its upload and stops before publishing if the value differs.
 * progressDialog is the dialog that the share task's error path dismisses and then clears.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class FacebookHelper {

    /**
     * Dialog shown while sharing, or null when there is none. clearProgressDialog only drops the
     * reference, so callers dismiss the dialog first.
     */
    public static ProgressDialog progressDialog;

    public static final Facebook facebook = new Facebook();

    public static int generation = 0;

    public static int getGeneration() {
        return generation;
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static void clearProgressDialog() {
        progressDialog = null;
    }

    // Handles the result of the Facebook authorisation activity.
    public static final void onFacebookResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 0 is handled. Result -1 is Android's RESULT_OK and 0 is
        // RESULT_CANCELED; any other result code falls through and nothing is done.
        if (requestCode == 0) {
            if (resultCode == -1) {
                String error = data.getStringExtra("error");
                if (error == null) {
                    error = data.getStringExtra("error_type");
                }
                if (error != null) {
                    if (error.equals("service_disabled") || error.equals("AndroidAuthKillSwitchException")) {
                        new Bundle();
                        throw null;
                    }
                    // Any error other than the two access-denied names builds a message from the
                    // name plus the description, e.g. invalid_scope and "bad scope" give
                    // "invalid_scope:bad scope"; without a description the name alone is used.
                    if (!error.equals("access_denied") && !error.equals("OAuthAccessDeniedException")) {
                        final String errorDescription = data.getStringExtra("error_description");
                        final String message = errorDescription != null ? error + ":" + errorDescription : error;
                        new FacebookError(message);
                        throw null;
                    }
                    throw null;
                }
                facebook.accessToken = data.getStringExtra("access_token");
                System.currentTimeMillis();
                final String expiresIn = data.getStringExtra("expires_in");
                if (expiresIn != null) {
                    long expires;
                    // expires_in is in seconds from now and is stored as absolute milliseconds:
                    // 3600 at now = 1,000,000 gives 3,601,000. A value of 0 is kept as 0, and a
                    // missing extra leaves the earlier expiry untouched.
                    if (expiresIn.equals("0")) {
                        expires = 0L;
                    } else {
                        final long now = System.currentTimeMillis();
                        expires = Long.parseLong(expiresIn) * 1000L + now;
                    }
                    facebook.accessExpires = expires;
                }
                if (facebook.isSessionValid()) {
                    data.getExtras();
                    throw null;
                }
                new FacebookError("Failed to receive access token.");
                throw null;
            }
            if (resultCode == 0) {
                data.getStringExtra("error");
                final String error = data.getStringExtra("error");
                data.getIntExtra("error_code", -1);
                data.getStringExtra("failing_url");
                new DialogError(error);
                throw null;
            }
        }
    }
}
