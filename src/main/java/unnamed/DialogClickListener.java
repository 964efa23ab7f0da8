/*
 * Handles a dialog button or list-item click by switching on the kind code given at construction.
 * The target and arg fields carry whatever objects that kind casts and acts on, such as the owning
 * screen, the AlertDialog to dismiss or an EditText to read. Kinds 0 to 9 each run one action and
 * return. Any other kind treats arg as a device list adapter and target as a Bluetooth device
 * preference. Many branches end by dismissing the AlertDialog held in arg, so the caller must pass
 * the dialog that owns the button.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.views.config.WidgetProxy;
import org.soltetec.torque.widgets.Widget;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Selects the branch in onClick; 0 to 9 have their own cases and every other value falls
	 * through to the device-pick code after the switch.
	 */
	public final int kind;
	/**
	 * Target and arg are untyped and each branch casts them to the types it expects, so a kind
	 * paired with the wrong objects throws ClassCastException.
	 */
	public final Object target;
	public final Object arg;

	
	public DialogClickListener(Object target, Object arg, int kind) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog,
			int which) {
		
		switch (kind) {
		
		// Starts background task 3 with code 2, dismisses the dialog in arg, then finishes the
		// activity held by the ProfileClickListener target.
		case 7:
			new BackgroundTask3(2, this).start();
	
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			((ProfileClickListener)this.target).activity.finish();
			return;

		case 6:
			// Launch the PID Editor
			PredefinedPidsDialogTask eventHandler = (PredefinedPidsDialogTask)this.target;
			Intent intent1 = new Intent(
					eventHandler.management, (Class)PIDEditor.class);
			// Request code 183721 lets the management activity recognise the editor's result when
			// it comes back through onActivityResult.
			eventHandler.management.startActivityForResult(
					intent1,
					183721);
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			return;

		case 3:
			final IndicatorSetup indicatorSetup = (IndicatorSetup)this.target;
			// With no preview indicator, the widget waiting in the proxy is configured and added
			// as a new display; otherwise the existing preview is updated in place.
			if (indicatorSetup.previewIndicator == null) {
				// Add to the main view.
				final WidgetProxy proxy = indicatorSetup.widgetProxy;
				final Widget add = proxy.widget;
				if (add != null) {
					// The proxy's widget is cleared under the widget's lock, so a second click
					// finds null and returns at the next check instead of adding the same widget
					// twice.
					synchronized (add) {
						proxy.widget = null;
					}
				}
				if (add == null) return;
				add.x = -9999;
				final String selectedItem = (String)indicatorSetup.sizeSpinner.getSelectedItem();
				add.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(selectedItem));
				FloatingDisplayManager.applyDisplayScale(add, selectedItem);
				add.setPidId(indicatorSetup.selectedPid.pid);
				// Rotation is set from the number of displays at the time of adding, e.g. a host
				// with 3 displays gives the new widget rotation 3.
				add.setRotation(((DisplayHost)this.arg).getDisplayCount());
				add.label = indicatorSetup.selectedPid.name;
				// Only an enabled PID is attached and has its key recorded; a disabled PID still
				// sets the pid id and label.
				if (indicatorSetup.selectedPid.enabled) {
					add.attachPid(indicatorSetup.selectedPid);
					add.pidKey = indicatorSetup.selectedPid.getKey();
				}
				((DisplayHost)this.arg).addDisplay(indicatorSetup.context, add, true);
				((DisplayHost)this.arg).onDisplayChanged(add);
				return;
			} else {
				// Update the indicator before applying.
				final String selectedItem2 = (String)indicatorSetup.sizeSpinner.getSelectedItem();
				indicatorSetup.previewIndicator.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(selectedItem2));
				FloatingDisplayManager.applyDisplayScale(indicatorSetup.previewIndicator, selectedItem2);
				indicatorSetup.previewIndicator.setPidId(indicatorSetup.selectedPid.pid);
				indicatorSetup.previewIndicator.label = indicatorSetup.selectedPid.name;
				if (indicatorSetup.selectedPid.enabled) {
					indicatorSetup.previewIndicator.attachPid(indicatorSetup.selectedPid);
					indicatorSetup.previewIndicator.pidKey = indicatorSetup.selectedPid.getKey();
				}
				// Unlike the add path, the preview also copies the extra configuration from the
				// indicator being edited.
				indicatorSetup.previewIndicator.setExtraConfig(indicatorSetup.indicator.getExtraConfig());
				return;
			}

		case 9:
			// The typed name becomes "<name>.dash" in the dashboards directory, so an empty name
			// gives a file named just ".dash".
			final String string7 = ((EditText)this.arg).getText().toString();
			try {
				((Torque)this.target).tripManager.saveDialLayout(Torque.instance, new File(SettingsManager.DASHBOARDS_DIR,String.valueOf(string7) + ".dash"));
			} catch (Throwable ex) {
				// Any Throwable, errors included, is logged and shown as a message rather than
				// escaping the click handler.
				ErrorReporter.logThrowable(ex);
				FrontPage.showMessage(1, 3, Torque.instance, "Unable to save:" + ex.getMessage());
			}
			return;

		case 8:
			final Torque instance2 = (Torque)this.target;
			// Rebuilds the default layout, publishes its displays, then reapplies the current
			// screen orientation before the dialog is dismissed.
			instance2.dashboard.buildDefaultLayout();
			instance2.dashboard.publishDisplays();
			instance2.applyOrientation(instance2.getResources().getConfiguration().orientation, true);
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			return;

		case 5:
			// The target is a DialogItemClickListener2 whose own target is the widget being
			// renamed to the EditText's text.
			Widget widget = (Widget)(((DialogItemClickListener2)this.target).target);
			widget.setTitle(((EditText)this.arg).getText().toString());
			return;

		// Deletes the fault log file, removes the FaultLog from the holder's Vector and refreshes
		// the list; Vector.remove matches by equals, so that FaultLog must still be in the list.
		case 0:
			// Yes, delete the file and the item from the adapter
			ViewClickListener l_target =(ViewClickListener)this.target;
			((FaultLog)l_target.arg).file.delete();
			((Vector)((ContextHolder)l_target.target).items).remove((FaultLog)l_target.arg);
			((ContextHolder)l_target.target).notifyDataSetChanged();
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			return;

		// The log-file counterpart of case 0: the File in the ViewClickListener's arg is deleted
		// and the dialog is dismissed before the adapter is updated.
		case 4:
			// Yes, delete the file and the item from the adapter
			ViewClickListener target = (ViewClickListener)this.target;
			((File)target.arg).delete();
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			TorqueListAdapter listAdapter = (TorqueListAdapter)target.target;
			((Vector)listAdapter.items).remove((File)target.arg);
			listAdapter.notifyDataSetChanged();
			return;

		case 2:
			// The text is upper-cased and an empty entry is ignored; otherwise a task with code 8
			// and the text is posted to the fault log view's UI handler.
			final String upperCase = ((EditText)this.arg).getText().toString().toUpperCase();
			if (upperCase.length() > 0) {
				final FaultLogView faultLogView = (FaultLogView)this.target;
				faultLogView.uiHandler.post((Runnable)new TaskRunnable(faultLogView,upperCase,8));
				return;
			}
			return;

		// Shows a progress dialog, empties all six fault code lists in the shared store, then
		// starts a worker thread and a one-second timer that both receive the progress dialog.
		case 1:
			// Clear them now
			final FaultLogView owner = (FaultLogView)this.target;
			String translate = Translator.translate("Please wait...");
			String translate2 = Translator.translate("Clearing fault codes");
			final Dialog dialog2 = ProgressDialog.show(owner, (CharSequence)translate, (CharSequence)translate2, true, false);
			
			AppState.faultStore.faultCodes.clear();
			AppState.faultStore.historicCodes.clear();
			AppState.faultStore.pendingCodes.clear();
			AppState.faultStore.manufacturer13Codes.clear();
			AppState.faultStore.manufacturer18Codes.clear();
			AppState.faultStore.manufacturer19Codes.clear();
			// The worker runs TaskRunnable code 9 with the progress dialog; it is started only
			// after the dialog is shown.
			final Thread thread = new Thread(new TaskRunnable(this, dialog2, 9));
			dialog2.show();
			thread.start();
			// The one-shot timer runs the scheduled task after 1000 ms and cancels itself in
			// finally, so its thread ends even if the task throws.
			final Timer timer = new Timer(ErrorReporter.nextThreadName());
			final ScheduledActionTask scheduledTask = new ScheduledActionTask(this, dialog2, 2);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						scheduledTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 1000L);
			owner.uiHandler.post(new FaultLogTask(owner, 3)); 
			
			// Clear the fault code list
			FaultListAdapter faultAdapter = owner.faultAdapter;
			// Swapping in a new empty Vector clears the list at once; later addItem calls fill
			// this new Vector.
			faultAdapter.items = new Vector<>();
			faultAdapter.notifyDataSetChanged();

			AppState.faultHistory.clear();
			AppState.faultNotes.clear();
			DialogUtils.dismissDialog((AlertDialog)this.arg);
			return;
		}
		
		// Otherwise a device was picked from the list.
		
		final String key = ((BleDeviceInfo)((DeviceListAdapter)this.arg).items
				.get(which)).address;
		// Only kinds without a case reach here: which is the picked row of the DeviceListAdapter
		// in arg, and that row's address is the key.
		final BluetoothDevicePreference target = (BluetoothDevicePreference)this.target;
		// The value is stored and the background refreshed only when dispatchChange accepts the
		// key; the preference's own onClick and the dismissal happen either way.
		final boolean dispatchChange = BluetoothDevicePreference.dispatchChange(target, key);
		if (dispatchChange) {
			target.setValue(key);
			target.updateBackground();
		}
		target.onClick(dialog, which);
		DialogUtils.dismissDialog(dialog);
		
	}
}
