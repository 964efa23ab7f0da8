/*
 * Handles a dialog being cancelled. Mode 0 bumps the FacebookHelper generation counter, and any
 * other mode marks the data log cancelled and notifies the front page handler.
 */
package unnamed;

import android.content.DialogInterface;

import org.soltetec.torque.landing.FrontPage;

public final class CancelListener implements DialogInterface.OnCancelListener{

	public final int mode;
	
	public CancelListener(int mode){
		this.mode = mode;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if(mode == 0){
			FacebookHelper.generation++;
		}else{
			AppState.dataLog.cancelled = true;
			DialogUtils.notifyHandler(FrontPage.handler);
		}
		
	}

}
