/*
 * Handles a view click by switching on the kind code set at construction. Kinds 0 and 2 open a
 * yes/no dialog whose Yes button gets a DialogClickListener holding this listener, so the delete
 * itself runs later in that class. Other kinds open a profile screen, show a popup or run a menu
 * action. A kind with no case shows the popup of the PopupEntry in target under the clicked view.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.profiles.ProfileActivity;

public final class ViewClickListener implements View.OnClickListener {
	
	
	public final int kind;
	public final Object target;
	public final Object arg;

	public ViewClickListener(Object target, Object arg, int kind) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	/**
	 * This overload swaps the roles: the first argument goes to arg and the second to target; the
	 * boolean only selects this constructor.
	 */
	public ViewClickListener(Object instance3, Object fileItem, int i, boolean j) {
		this.kind = i;
		this.arg = instance3;
		this.target = fileItem;
	}

	public ViewClickListener(PopupMenuHelper helper) {
		this.kind = 4;
		this.target = helper;
		// The menu-item data is built once, from the anchor's context and the helper's info.
		this.arg = new MenuItemData(helper.anchor.getContext(), helper.info);
	}


	@Override
	public final void onClick(View v) {
		
		switch (kind) {
		
		
		case 4:
			PopupMenuHelper helper = ((PopupMenuHelper)this.target);
			final Window.Callback callback = helper.callback;
			// The selection is reported, with feature id 0, only when a callback is set and the
			// popup is still showing.
			if (callback != null && helper.showing) {
				callback.onMenuItemSelected(0, (MenuItemData)this.arg);
			}
			return;

		// Here arg is the activity that starts the profile screen and target is the dialog hidden
		// after it starts.
		case 1:
			((Activity)arg).startActivity(
					new Intent(((Activity)arg),
							ProfileActivity.class));

			// Hide this dialog
			DialogUtils.dismissDialog((Dialog) target);
			return;

		case 5:
			final TripListData instance = (TripListData)this.target;
			DialogUtils.dismissDialog(instance.dialog);
			final Activity activity = instance.activity;
			final Intent intent = new Intent(activity, (Class)ProfileActivity.class);
			// The vehicle profile's file name is passed to the profile screen as the "vehicleFile"
			// extra.
			intent.putExtra("vehicleFile", ((VehicleProfile)this.arg).fileName);
			instance.activity.startActivity(intent);
			return;

		case 6:
			PopupWindow popup = ((PopupEntry)this.target).builder.buildPopup(((PopupEntry)this.target).position);
			// With clipping disabled, the popup may extend beyond the screen edges.
			popup.setClippingEnabled(false);
			popup.showAsDropDown((ImageView)this.arg);
			return;

		case 3:
			((MenuEntry)this.arg).action.run();
			((PopupWindow)target).dismiss();
			return;
			
		case 0:
			
			// Creat an "are you sure"dialog.
			AlertDialog dialog = new AlertDialog.Builder(
					(FaultLogView) ((ContextHolder)this.target).context)
					.create();
			dialog.setTitle(Translator.translate("Delete fault log"));
			dialog.setMessage(Translator
					.translate("Are you sure you want delete this fault log?"));
			
			// Passing this gives the Yes handler, DialogClickListener kind 0, access to the
			// ContextHolder in target and the FaultLog in arg.
			dialog.setButton(Translator.translate("Yes"), new DialogClickListener(
					this, dialog, 0));
			dialog.setButton2(Translator.translate("No"), new DialogClickHandler(dialog, 2));
			dialog.show();
			return;

		case 2:
			Activity context = (Activity)((TorqueListAdapter)this.target).source;
			AlertDialog dialog2 = new AlertDialog.Builder(context).create();
			dialog2.setTitle((CharSequence)"Delete logfile?");
			dialog2.setMessage((CharSequence)Translator.translate("Are you sure you want to delete this file?"));
			// Kind 4 in DialogClickListener deletes the File held in this listener's arg and
			// removes it from the TorqueListAdapter in target.
			dialog2.setButton((CharSequence)Translator.translate("Yes"), new DialogClickListener(this, dialog2, 4));
			dialog2.setButton2((CharSequence)Translator.translate("No"), new DialogClickHandler(dialog2, 6));
			dialog2.show();
			return; 
		}
		
		
		// Ok, trigger the menu
		((PopupEntry)this.target).builder.buildPopup(((PopupEntry)this.target).position).showAsDropDown(v);
	}
}
