/*
 * Shows the outcome of the Facebook feed dialog opened by PublishTask as a translated message on
 * the poster's request context. Success passes 1 as the second argument to showMessage, and both
 * error callbacks pass 3 with the same text.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.soltetec.torque.landing.FrontPage;

public final class FacebookDialogListener implements Facebook.DialogListener{
	
	public final PublishTask poster;
	
	public FacebookDialogListener(final PublishTask poster){
		this.poster = poster;
	}


	@Override
	public final void onComplete(final Bundle values) {
		
		final String message;
		message = "Posted to facebook!";
		FrontPage.showMessage(1, 1, poster.request.context, Translator.translate(message));
		
	}

	@Override
	public final void onFacebookError(final FacebookError e) {
		final String message;
		message = "Could not post to facebook!";
		FrontPage.showMessage(1, 3, poster.request.context, Translator.translate(message));
	}

	@Override
	public final void onError(final DialogError e) {
		final String message;
		message = "Could not post to facebook!";
		FrontPage.showMessage(1, 3, poster.request.context, Translator.translate(message));
	}

	/**
	 * Cancelling the dialog shows no message.
	 */
	@Override
	public final void onCancel() {
	}
	
}
