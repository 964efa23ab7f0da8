// Stand-in for the Facebook SDK's FacebookError (com.facebook.android), which no registry here
// serves: an error the service reports.
package com.facebook.android;

/**
 * An error reported by the service.
 */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
