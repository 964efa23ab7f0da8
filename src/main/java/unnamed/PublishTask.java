/*
 * Opens the Facebook stream.publish dialog on the request's context with the given parameters and
 * sends the result to a FacebookDialogListener. Any throwable is logged instead of propagating.
 */
package unnamed;

import android.os.Bundle;

public final class PublishTask implements Runnable{
	
	public final FacebookShareTask request;
	public final Bundle params;
	
	public PublishTask(final FacebookShareTask request,final Bundle params){
		this.request = request;
		this.params = params;
	}

	@Override
	public final void run() {
		try{
			
			FacebookHelper.facebook.dialog(request.context, "stream.publish", params, new FacebookDialogListener(this));
		}catch(Throwable t){
			ErrorReporter.logThrowable(t);
		}
		
	}

}
