/*
 * Runs one of many small jobs chosen by an integer code. The constructor stores the code and a
 * target object, and run() casts the target to the type that code expects and acts on it. Code 0
 * refreshes the rows of an adapter status screen from the shared connection state, preferences,
 * GPS tracker and uploader. Other codes show dialogs, step an auto-scroll animation, load map
 * tiles, apply startup settings or start editor test runs. Several branches hand this instance to
 * dialog handlers or timer tasks, and the scroll branch reposts itself each animation frame; a
 * code with no case rebuilds a plugin list.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.soltetec.torque.Torque;
import org.soltetec.torque.adapter.AdapterStatusActivity;
import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.modefive.ModeFiveActivity;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.pid.dbc.DBCCompatibleEditor;
import org.soltetec.torque.pluginlist.PluginView;
import org.soltetec.torque.scripting.management.ButtonScriptEditor;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.MapWidget;
import android.content.pm.ActivityInfo;

/**
 * Each instance is bound to one branch for its whole life, since both fields are final. Pairing a
 * code with a target of the wrong type fails with a ClassCastException inside run().
 */
public final class TaskRunnable2 implements Runnable
{
	/**
	 * Selects the branch in run(). Values 0 to 28 have their own cases, and any other value falls
	 * through to the plugin-list rebuild at the end.
	 */
	public final int taskType;
	/**
	 * Object the selected branch works on. Each case casts it to its own expected type, such as
	 * AdapterStatusActivity for 0 or AutoScroller for 2.
	 */
	public final Object target;
	
	public TaskRunnable2(int type, Object obj)
	{
		this.taskType = type;
		this.target = obj;
	}
	
	/**
	 * Ignores the int argument and always builds a code 4 task over the helper.
	 */
	public TaskRunnable2(CompatHelper helperObj, int unused)
	{
		this.taskType = 4;
		this.target = helperObj;
	}
	
	@Override
	public void run()
	{
		// Every case ends in a return, and case 25 only leaves its loop by returning. The code
		// after the switch therefore runs only for codes with no case.
		switch(taskType)
		{
		case 0:
		{
			// These are read in the first try block so that a failure while reading state is
			// logged and aborts the refresh before any row is touched.
			ConnectionState cs;
			String deviceName;
			String overrideNote;
			boolean isBluetooth;
			try
			{
				cs = AppState.connection;
				deviceName = cs.device;
				VehicleProfile profile = AppState.getVehicleProfile();
				// When the profile's Bluetooth address is anything other than all zeros, the
				// profile's device name (or a generic label if that name is empty) replaces the
				// connection's device in the "Connecting to" text, and a note is appended.
				if(!profile.bluetoothAddress.equals("00:00:00:00:00:00"))
				{
					deviceName = profile.bluetoothDevice.length() == 0 ? Translator.translate("Device set in vehicle profile") : profile.bluetoothDevice;
					overrideNote = " " + Translator.translate("(Overridden by vehicle profile settings)");
				}
				else
				{
					overrideNote = "";
				}
				isBluetooth = "Bluetooth".equals(FrontPage.getStringPref("connection", "Bluetooth"));
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
				return ;
			}
			final AdapterStatusActivity host = (AdapterStatusActivity)target;
			try
			{
				// In this case, status 1 goes with positive texts such as "Yes", 2 with negative
				// or waiting texts, and 3 with missing permissions or disabled GPS. Status 0 goes
				// with lines shown without a verdict.
				if(!isBluetooth)
				{
					String detail = Translator.translate("Configured to use %1 instead of Bluetooth", FrontPage.getStringPref("connection", "Bluetooth"));
					host.bluetoothStatus.status = 0;
					host.bluetoothStatus.detail = detail;
				}
				else if(AndroidUtils.hasRequiredPermissions(host))
				{
					String detail = ConnectionState.isAdapterOn() ? Translator.translate("Yes") : Translator.translate("No");
					host.bluetoothStatus.status = ConnectionState.isAdapterOn() ? 1 : 2;
					host.bluetoothStatus.detail = detail;
				}
				else
				{
					String detail = Translator.translate("No bluetooth permission granted - please allow the 'Nearby devices' permission");
					host.bluetoothStatus.status = 3;
					host.bluetoothStatus.detail = detail;
				}
				final StatusEntry entry = host.connectionStatus;
				StringBuilder sb = new StringBuilder();
				// Connected shows the actual connected device. Otherwise the text shows the device
				// being tried, which may come from the profile override above.
				if(cs.isConnected())
				{
					sb.append(Translator.translate("Yes"));
					sb.append(" - ");
					sb.append(Translator.translate("Connected to:"));
					sb.append(" ");
					sb.append(cs.device);
				}
				else
				{
					sb.append(Translator.translate("No"));
					sb.append(" - ");
					sb.append(Translator.translate("Connecting to:"));
					sb.append(" ");
					sb.append(deviceName);
					sb.append(overrideNote);
				}
				final String connDetail = sb.toString();
				entry.status = cs.isConnected() ? 1 : 2;
				entry.detail = connDetail;
				final StatusEntry serverEntry = host.serverStatus;
				String serverText = cs.serverUrl;
				// The server row is flagged 2 when the connection is secure and 0 otherwise, and
				// its text is the server URL.
				serverEntry.status = cs.secure ? 2 : 0;
				serverEntry.detail = serverText;
				final StatusEntry lastMsgEntry = host.lastMessageStatus;
				String lastMessage = cs.lastMessage;
				lastMsgEntry.status = 0;
				lastMsgEntry.detail = lastMessage;
				final int reqErrors = cs.errorCount;
				final int otherFaults = cs.otherFaults;
				int problemState;
				// Examples: 2 errors gives 3; 1 error and 0 faults gives 2; 0 errors and 3 faults
				// gives 2; 0 and 0 gives 1. A single error therefore does not reach state 3.
				if(reqErrors > 1)
				{
					problemState = 3;
				}
				else if(reqErrors <= 0 && otherFaults <= 0)
				{
					problemState = 1;
				}
				else
				{
					problemState = 2;
				}
				// The fault suffix is appended to the format string before translation, so the
				// translated text depends on the whole combined string.
				String faultText = Translator.translate("%1 errors, %2 other faults" + AdapterStatusActivity.getFaultSuffix(), Integer.toString(reqErrors), Integer.toString(otherFaults));
				host.faultsStatus.status = problemState;
				host.faultsStatus.detail = faultText;
				final StatusEntry activeEntry = host.activeStatus;
				String torqueActive = cs.isActive() ? Translator.translate("Yes") : Translator.translate("No");
				activeEntry.status = cs.isActive() ? 1 : 2;
				activeEntry.detail = torqueActive;
				final StatusEntry readingEntry = host.readingStatus;
				String readingText = Translator.translate("Current: %1, Max: %2, Avg: %3", host.numberFormat.format(cs.currentValue), host.numberFormat.format(cs.maxValue), host.numberFormat.format(cs.avgValue));
				readingEntry.status = 0;
				readingEntry.detail = readingText;
				final StatusEntry tokenEntry = host.tokenStatus;
				String tokenText = cs.tokenEnabled ? Translator.translate("Yes") : Translator.translate("No");
				tokenEntry.status = 0;
				tokenEntry.detail = tokenText;
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
				return ;
			}
			// The battery row may be absent, so it is checked for null. It has its own try block
			// so that its failure does not stop the rows after it.
			StatusEntry batteryEntry = host.batteryStatus;
			if(batteryEntry != null)
			{
				// A failure here is logged and the remaining entries are still filled in
				try
				{
					// The battery-optimisation exemption check only exists from API 23. Older
					// versions always report the app as allowed to keep running.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						PowerManager pm = (PowerManager)PermissionAndPowerCompat.getPowerManager(host);
						if(!pm.isIgnoringBatteryOptimizations(host.getPackageName()))
						{
							host.batteryStatus.status = 2;
							host.batteryStatus.detail = Translator.translate("Torque may be shutdown by Android");
						}
						else
						{
							host.batteryStatus.status = 1;
							host.batteryStatus.detail = Translator.translate("Torque is allowed to keep running");
						}
					}
					else
					{
						batteryEntry.status = 1;
						batteryEntry.detail = Translator.translate("Torque is allowed to keep running");
					}
				}
				catch(Throwable t)
				{
					ErrorReporter.logThrowable(t);
				}
			}
			try
			{
				StatusEntry deviceEntry = host.deviceStatus;
				String deviceLabel = host.deviceLabel;
				deviceEntry.status = 0;
				deviceEntry.detail = deviceLabel;
				final int lastResp = cs.statusCode;
				// A status code of -1 is shown as waiting for a connection. Any other code is
				// turned into text by ConnectionState.describeResponse.
				if(lastResp == -1)
				{
					String responseText = Translator.translate("Waiting for connection");
					host.responseStatus.status = 0;
					host.responseStatus.detail = responseText;
				}
				else
				{
					String responseText = ConnectionState.describeResponse(lastResp);
					host.responseStatus.status = 0;
					host.responseStatus.detail = responseText;
				}
				if(FrontPage.getBooleanPref("baudRate", false))
				{
					host.baudStatus.status = 1;
					host.baudStatus.detail = Translator.translate("Yes");
				}
				else
				{
					host.baudStatus.status = 2;
					host.baudStatus.detail = Translator.translate("No");
				}
				if(FrontPage.getBooleanPref("enhancedMPG", false))
				{
					host.mpgStatus.status = 0;
					host.mpgStatus.detail = Translator.translate("Yes");
				}
				else
				{
					host.mpgStatus.status = 0;
					host.mpgStatus.detail = Translator.translate("No");
				}
				AppState.getPidValue(12);
				// The table holds pairs of protocol prefix and protocol description
				String protocol = ConnectionState.getProtocolName(cs.protocol).toUpperCase();
				String protocolType;
				int index = 0;
				// Steps two entries at a time through the table, comparing the upper-cased
				// protocol name against each prefix. Example: if the name starts with the entry at
				// index 2, the type is the entry at index 3. Running past the end gives "Unknown".
				while(true)
				{
					String[] pairs = FaultCodeCategories.protocolPairs;
					if(index >= pairs.length)
					{
						protocolType = Translator.translate("Unknown");
						break;
					}
					if(protocol.startsWith(pairs[index]))
					{
						protocolType = pairs[index + 1];
						break;
					}
					index += 2;
				}
				host.protocolTypeStatus.status = 0;
				host.protocolTypeStatus.detail = protocolType;
				host.protocolStatus.status = 0;
				host.protocolStatus.detail = ConnectionState.getProtocolName(cs.protocol);
				host.ecuStatus.status = 0;
				host.ecuStatus.detail = cs.ecu;
				host.vinStatus.status = 0;
				host.vinStatus.detail = cs.vin;
				String tuningInfo = AdapterStatusActivity.getTuningInfo();
				host.tuningStatus.status = 0;
				host.tuningStatus.detail = tuningInfo;
				String supportInfo = AdapterStatusActivity.getSupportInfo();
				host.supportStatus.status = 0;
				host.supportStatus.detail = supportInfo;
				// The GPS row is filled only when both the row and the tracker exist. The
				// external-GPS flag picks between reporting on the external device and reporting
				// on the phone's own location provider.
				final GpsTracker gpsTracker = AppState.gpsTracker;
				StatusEntry gpsEntry = host.gpsStatus;
				if(gpsEntry != null && gpsTracker != null && gpsTracker.externalGps)
				{
					String gpsText = Translator.translate("Idle");
					int gpsState;
					// With the external device in use, a value for that PID plus the vbox flag
					// means position data is arriving. The vbox flag alone means the device is
					// connected but has no lock yet. An open stream alone means it is still
					// connecting.
					if(AppState.getPidValue(16715782) != null && gpsTracker.vboxMode)
					{
						gpsText = Translator.translate("Connected, receiving position");
						gpsState = 1;
					}
					else if(gpsTracker.vboxMode)
					{
						gpsText = Translator.translate("Connected, waiting for device to get GPS lock");
						gpsState = 2;
					}
					else if(gpsTracker.streamOpen)
					{
						gpsText = Translator.translate("Connecting to bluetooth GPS...");
						gpsState = 2;
					}
					else
					{
						if(!gpsTracker.streamOpen)
						{
							gpsText = Translator.translate("Idle - not required or no bluetooth device set in settings");
						}
						gpsState = 0;
					}
					final String finalGpsText = gpsText;
					host.gpsStatus.status = gpsState;
					host.gpsStatus.detail = finalGpsText;
				}
				else if(gpsEntry != null && gpsTracker != null)
				{
					String gpsText = Translator.translate("Idle");
					int gpsState;
					// For the built-in receiver, the permission check comes first. The provider
					// must then be enabled, and only then does a recent fix decide between
					// "working" (1) and "scanning" (2).
					if(AndroidUtils.hasStoragePermission(host))
					{
						LocationManager manager = gpsTracker.locationManager;
						// A missing LocationManager is treated the same as a disabled provider.
						boolean ok = manager != null ? manager.isProviderEnabled("gps") : false;
						if(ok)
						{
							if(!gpsTracker.hasRecentFix())
							{
								gpsText = Translator.translate("GPS is scanning satellites for a position lock");
								gpsState = 2;
							}
							else
							{
								gpsText = Translator.translate("GPS is working");
								gpsState = 1;
							}
						}
						else
						{
							gpsText = Translator.translate("GPS not enabled in location settings");
							gpsState = 3;
						}
					}
					else
					{
						gpsText = Translator.translate("No permissions to use GPS - tap to go to the Android app permissions screen");
						gpsState = 3;
					}
					final String finalGpsText = gpsText;
					host.gpsStatus.status = gpsState;
					host.gpsStatus.detail = finalGpsText;
				}
				host.lastErrorStatus.status = 0;
				host.lastErrorStatus.detail = cs.lastError;
				// The upload row is filled only when both the row and the uploader exist. A
				// non-null uploader timer is read as logging being enabled.
				if(host.uploadStatus != null && AppState.uploader != null)
				{
					String logText;
					if(AppState.uploader.timer != null)
					{
						logText = "" + Translator.translate("Logging enabled,\n");
					}
					else
					{
						logText = "" + Translator.translate("Not logging,\n");
					}
					String lastUploadError = AppState.uploader.lastError;
					if(lastUploadError == null)
					{
						lastUploadError = Translator.translate("None");
					}
					logText = logText + Translator.translate("%1 samples being uploaded,\n%2 items waiting to upload,\n%3 items failed to upload,\n%4 items sent total\nLast Message: %5", Integer.toString(AppState.uploader.getPendingCount()), Integer.toString(AppState.uploader.queue.size()), Integer.toString(AppState.uploader.failureCount), Integer.toString(AppState.uploader.successCount), lastUploadError);
					// Later checks override earlier ones. Example: queue 30, successes 10,
					// failures 5 gives 2. With 40 failures it gives 3 instead. With nothing
					// pending, queued or sent it gives 0, whatever the failure count.
					int uploadState = 1;
					if(AppState.uploader.queue.size() > AppState.uploader.successCount && AppState.uploader.queue.size() > 25)
					{
						uploadState = 2;
					}
					if(AppState.uploader.failureCount > AppState.uploader.queue.size())
					{
						uploadState = 3;
					}
					if(AppState.uploader.getPendingCount() == 0 && AppState.uploader.queue.size() == 0 && AppState.uploader.successCount == 0)
					{
						uploadState = 0;
					}
					host.uploadStatus.status = uploadState;
					host.uploadStatus.detail = logText;
				}
				// A single notify after all rows are updated makes the list redraw with the new
				// values.
				host.adapter.notifyDataSetChanged();
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		}
		case 1:
		{
			// The update task carries the list adapter as owner, the row view as callback and the
			// row holder as extra.
			UpdateTask task = (UpdateTask)target;
			PidListAdapter listAdapter = (PidListAdapter)task.owner;
			// For a dynamic list the PID set is fetched and filtered again on each run. The
			// adapter is only notified when the number of items changed.
			if(listAdapter.dynamicList)
			{
				int size = listAdapter.items.size();
				List list = DialogUtils.getDefaultPids();
				listAdapter.items = PidListAdapter.filterPids(list);
				if(listAdapter.items.size() != size)
				{
					listAdapter.notifyDataSetChanged();
				}
			}
			// The row is bound after any reload, so it reflects the refreshed item list.
			listAdapter.bindRow((View)task.callback, (PidRowHolder)task.extra);
			return ;
		}
		case 2:
		{
			// One auto-scroll step; reposts itself for the next animation frame
			AutoScroller scroller = (AutoScroller)target;
			// Clearing running stops the loop, because this branch returns without posting itself
			// again.
			if(!scroller.running)
			{
				return ;
			}
			boolean needsReset = scroller.needsReset;
			ScrollAnimator animator = scroller.animator;
			// A reset restarts the animator at the current time with no stop time yet. Setting
			// lastDeltaTime here also clears the condition that throws below.
			if(needsReset)
			{
				scroller.needsReset = false;
				long now = animator.startTime = AnimationUtils.currentAnimationTimeMillis();
				animator.stopTime = -1L;
				animator.lastDeltaTime = now;
				animator.stopValue = 0.5F;
			}
			// The scroll ends once a stop time is set and its ramp-down has fully elapsed, or when
			// the scroller reports that no animation is needed.
			if(animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !scroller.shouldAnimate())
			{
				scroller.running = false;
				return ;
			}
			boolean needsCancel = scroller.needsCancel;
			View view = scroller.view;
			// A single ACTION_CANCEL is sent to the view so it drops the touch gesture in progress
			// before the list starts scrolling.
			if(needsCancel)
			{
				scroller.needsCancel = false;
				long uptimeMillis = SystemClock.uptimeMillis();
				MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
				view.onTouchEvent(event);
				event.recycle();
			}
			if(animator.lastDeltaTime == 0L)
			{
				throw new RuntimeException("Cannot compute scroll delta before calling start()");
			}
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			float value = animator.getValueAt(currentTime);
			long elapsed = currentTime - animator.lastDeltaTime;
			animator.lastDeltaTime = currentTime;
			// The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5. Example: 16
			// ms elapsed, v = 0.5 and velocityY 2 gives delta 32. With v = 0.25 the factor is
			// 0.75, giving 24.
			int delta = (int)(elapsed * (value * 4.0F + -4.0F * value * value) * animator.velocityY);
			MenuListView list = scroller.list;
			// scrollListBy exists only from API 19. Earlier versions scroll by moving the first
			// visible child's top up by delta.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				list.scrollListBy(delta);
			}
			else
			{
				int firstVisiblePosition = list.getFirstVisiblePosition();
				if(firstVisiblePosition != -1)
				{
					View childAt = list.getChildAt(0);
					if(childAt != null)
					{
						list.setSelectionFromTop(firstVisiblePosition, childAt.getTop() - delta);
					}
				}
			}
			// The same instance is reposted, so state carried in the scroller and animator
			// persists between frames.
			view.postOnAnimation(this);
			return ;
		}
		case 3:
		{
			// Both buttons get a SaveChangesHandler holding this task and the dialog; codes 0 and
			// 1 tell the Yes and No choices apart.
			AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper((ButtonScriptEditor)target, android.R.style.Theme_DeviceDefault_Dialog)).create();
			dlg.setTitle(Translator.translate("Save changes?"));
			dlg.setMessage(Translator.translate("There are unsaved changes, would you like to save the changes?"));
			dlg.setButton(Translator.translate("Yes"), new SaveChangesHandler(this, dlg, 0));
			dlg.setButton3(Translator.translate("No"), new SaveChangesHandler(this, dlg, 1));
			dlg.show();
			return ;
		}
		case 4:
		{
			Object value = ((CompatHelper)target).value;
			return ;
		}
		case 5:
			DialogUtils.dismissDialog(((DebugSender)target).progressDialog);
			return ;
		case 6:
			// Only the IllegalStateException with this exact message is swallowed. Any other
			// IllegalStateException is rethrown to the caller.
			try
			{
				((ComponentHost)target).onBackPressed();
			}
			catch(IllegalStateException e)
			{
				if(!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState"))
				{
					throw e;
				}
			}
			return ;
		case 7:
		{
			// Give the script a grace period, then interrupt its main thread
			ScriptInstance script = (ScriptInstance)target;
			try
			{
				// The engine thread starts first. This thread then blocks for 1.1 seconds before
				// interrupting the script's main thread, if it has one. An interrupted sleep
				// simply moves on to the interrupt.
				new EngineThread(new BackgroundTask(5, this), script.variables).start();
				try
				{
					Thread.sleep(1100L);
				}
				catch(Throwable t2)
				{
				}
				if (script.mainThread != null)
				{
					script.mainThread.interrupt();
				}
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		}
		case 8:
			// The pending flag is cleared and the background thread started before the
			// airplane-mode step. A failure in that step is logged and does not undo them.
			FrontPage.startupPending = false;
			new BackgroundThread(0).start();
			try
			{
				// When the preference is set, airplane mode is switched on for the target context
				// after a 250 ms pause.
				if(FrontPage.getBooleanPref("airplaneMode", false))
				{
					try
					{
						Thread.sleep(250L);
					}
					catch(InterruptedException e)
					{
					}
					FrontPage.setAirplaneMode((Context)target, true);
				}
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		case 9:
		{
			// Nothing happens if the editor is already finishing.
			if(!((EditorActions)target).editor.isFinishing())
			{
				DBCCompatibleEditor dbcEditor = ((EditorActions)target).editor;
				// The CAN PID built from the editor is stored on the editor and registered under a
				// fixed test name. It is marked deferred, with both item lists cleared.
				dbcEditor.savedCanPid = dbcEditor.buildCanPid();
				dbcEditor.savedCanPid.setName("PIDEditor_TESTPID");
				PID testPid = dbcEditor.savedCanPid;
				testPid.deferred = true;
				testPid.attachedItems = null;
				testPid.pendingItems = null;
				PidRegistry.addPid(testPid);
				AlertDialog dialog = new AlertDialog.Builder(dbcEditor).create();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.type = 1003;
				window.setAttributes(lp);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setCancelable(true);
				dialog.setTitle(Translator.translate("Testing CAN"));
				Timer timer = new Timer();
				// The scheduled task first runs after 500 ms and then every 500 ms until the timer
				// is cancelled. The Close button and the cancel listener are both given this timer
				// along with the dialog.
				timer.schedule(new ScheduledActionTask(this, dialog, 1), 500L, 500L);
				dialog.setButton(Translator.translate("Close"), new DialogClickHandler2(this, timer, dialog, 1));
				String message = Translator.translate("[Waiting for CAN data...]");
				dialog.setMessage(message);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnCancelListener(new CanTestCancelListener(this, dialog, timer, 0));
				dialog.show();
			}
			return ;
		}
		case 10:
			((TransitionHolder)target).parent.endViewTransition(((TransitionHolder)target).view);
			((TransitionHolder)target).host.finish();
			return ;
		case 11:
			((DialogHolder2)target).listener.onDismiss(((DialogHolder2)target).dialog);
			return ;
		case 12:
			((AnimatedDrawable)target).setRunning(true);
			((AnimatedDrawable)target).invalidateSelf();
			return ;
		case 13:
			((MenuListView)target).pendingState = null;
			((MenuListView)target).drawableStateChanged();
			return ;
		case 14:
			// The dialog is kept in a static field of FacebookHelper rather than a local, so it is
			// reachable after this branch returns.
			FacebookHelper.progressDialog = new ProgressDialog(((FacebookShareTask)target).context);
			FacebookHelper.progressDialog.setTitle(Translator.translate("Please wait"));
			FacebookHelper.progressDialog.setMessage(Translator.translate("Sending image to server..."));
			FacebookHelper.progressDialog.setOnCancelListener(new CancelListener(0));
			FacebookHelper.progressDialog.show();
			return ;
		case 15:
			try
			{
				((FloatingDisplay)target).showRemoveMenu(((FloatingDisplay)target).pointerId);
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		case 16:
			((FrameFilterChain)target).setActive(true);
			return ;
		case 17:
			DialogUtils.dismissDialog((ProgressDialog)((UpdateTask)target).callback);
			return ;
		case 18:
			// Does nothing once the front page has been initialised.
			if(FrontPage.pageInitialized)
			{
				return ;
			}
			try
			{
				// The private preferences are loaded into AppState before any of the preference
				// reads below.
				AppState.preferences = ((FrontPage)((ScheduledActionTask)target).payload).getSharedPreferences("org.soltetec.torque.Torque", Context.MODE_PRIVATE);

				// With rotateDials on, the sensor chooses the orientation; otherwise portrait is
				// forced. The request is only made when the current value differs.
				if(FrontPage.getBooleanPref("rotateDials", true))
				{
					if(((FrontPage)((ScheduledActionTask)target).payload).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
					{
						((FrontPage)((ScheduledActionTask)target).payload).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
				else if(((FrontPage)((ScheduledActionTask)target).payload).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					((FrontPage)((ScheduledActionTask)target).payload).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				FrontPage.applyDialSettings();

				FrontPage.adaptive = FrontPage.getBooleanPref("powerSave", false);
				((FrontPage)((ScheduledActionTask)target).payload).applyOrientation(((FrontPage)((ScheduledActionTask)target).payload).getResources().getConfiguration().orientation, true);

				ErrorReporter.debugEnabled = FrontPage.getBooleanPref("debugging", false);

				FrontPage.onReady();
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		case 19:
			// The launch time is recorded before the activity is started.
			AppState.lastLaunchTime = System.currentTimeMillis();
			((StartupTask)target).page.startActivity(new Intent(FrontPage.getAppContext(), Torque.class));
			return ;
		case 20:
		{
			GpsPollTask pollTask = (GpsPollTask)target;
			try
			{
				GpsTracker tracker = pollTask.tracker;
				// Updates are requested with zero minimum time and distance, and the tracker is
				// the listener. connected is set only if the request returns normally; a
				// SecurityException leaves it unchanged.
				tracker.locationManager.requestLocationUpdates("gps", 0L, 0.0F, tracker);
				pollTask.tracker.connected = true;
			}
			catch(SecurityException e)
			{
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		}
		case 21:
		{
			Dialog shownDialog = (AlertDialog)target;
			try
			{
				// Blocks the calling thread for ten seconds, then dismisses the dialog only if it
				// is still showing. An interrupted sleep shortens the wait.
				Thread.sleep(10000L);
			}
			catch(Throwable t2)
			{
			}
			try
			{
				if(shownDialog.isShowing())
				{
					shownDialog.dismiss();
				}
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		}
		case 22:
		{
			UpdateNotifier guardedTask = (UpdateNotifier)target;
			try
			{
				((Runnable)guardedTask.task).run();
			}
			finally
			{
				((AtomicBoolean)guardedTask.pending).set(false);
			}
			return ;
		}
		case 23:
		{
			ScheduledActionTask scheduled = (ScheduledActionTask)target;
			try
			{
				GraphActivity activity = (GraphActivity)scheduled.target;
				// The chart is given the three PID sets and the current wall-clock time.
				activity.currentChart.setData(activity.xPids, activity.yPids, activity.zPids, System.currentTimeMillis());
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			((AtomicBoolean)scheduled.payload).set(false);
			return ;
		}
		case 24:
			((SaveRequest)target).manager.saveHandler(((SaveRequest)target).connection);
			SessionManager.attachHandler(((SaveRequest)target).manager, ((SaveRequest)target).connection);
			return ;
		case 25:
		{
			// Load tiles for the queued keys until no key is left
			TileLoader loader = (TileLoader)target;
			while(true)
			{
				long tileHash;
				// The lock is held only while the next key is taken. The cache check and tile
				// loading happen outside it.
				synchronized((TileMonitor)loader.lock)
				{
					if(!((LongIterator)loader.keys).hasNext())
					{
						return ;
					}
					tileHash = ((Long)((LongIterator)loader.keys).next()).longValue();
				}
				// Keys already in the cache are skipped without asking any layer.
				if(((TileCache)loader.cache).get(tileHash) != null)
				{
					continue;
				}
				// A key of -1 ends the loop, leaving any keys after it in the iterator.
				if(tileHash == -1L)
				{
					return ;
				}
				// Layers are tried in list order. The first one to return a tile has it cached,
				// and the search stops there.
				for(TileLayer layer : (ArrayList<TileLayer>)(ArrayList)loader.layers)
				{
					Drawable tile = null;
					try
					{
						if(layer instanceof NetworkTileLayer)
						{
							TileSource source = (TileSource)((NetworkTileLayer)layer).sourceRef.get();
							// A network layer whose source is a BaseTileSource with bit 2 set in
							// its limit flags is skipped. The continue moves on to the next layer.
							if(source instanceof BaseTileSource && (((BaseTileSource)source).limits.flags & 2) != 0)
							{
								continue;
							}
						}
						tile = layer.getSource().getTile(tileHash);
					}
					catch(WrapperException e)
					{
					}

					if(tile != null)
					{
						((TileCache)loader.cache).put(tileHash, tile);
						break;
					}
				}
			}
		}
		case 26:
		{
			MapWidget widget = (MapWidget)target;
			try
			{
				// If the map view cannot be created or configured, the branch returns before any
				// sizing or bitmap allocation.
				widget.mapView = new CanvasView(AndroidUtils.appContext);
				DefaultTileSource source = DefaultTileSource.create();
				widget.mapView.setTileSource(source);
				widget.mapView.setTilesScaledToDpi(false);
				((ZoomController)widget.mapView.getController()).mapView.setZoomLevel(15);
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
				return ;
			}
			float dpi = widget.density;
			try
			{
				// On screens denser than 1.0 the zoom is raised from 15 to 16.
				if(dpi > 1.0F)
				{
					((ZoomController)widget.mapView.getController()).mapView.setZoomLevel(16);
				}
				MapCacheConfig sharedState = AndroidUtils.getSharedState();
				sharedState.userAgent = "TorqueRecorder/1.12.108 org.soltetec.torque/1.12.108";
				widget.mapView.setLeft(widget.x);
				widget.mapView.setTop(widget.y);
				// The bounds and bitmap scale by density. For example, mapSize 200 at density 1.5
				// gives a 300×300 bitmap with right = x + 300.
				widget.mapView.setRight((int)(widget.mapSize * dpi + widget.x));
				widget.mapView.setBottom((int)(widget.mapSize * dpi + widget.y));
				int bitmapSize = (int)(widget.mapSize * dpi);
				widget.viewBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, BitmapUtils.defaultConfig);
				widget.viewCanvas = new Canvas(widget.viewBitmap);
			}
			catch(Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
			return ;
		}
		case 27:
		{
			String title = Translator.translate("O2 Test results");
			ModeFiveActivity modeFive = (ModeFiveActivity)target;
			// The title suffix is the translated label at the activity's current result index.
			modeFive.setTitle(title + " - " + Translator.translate(ModeFiveActivity.resultLabels[modeFive.resultIndex]));
			return ;
		}
		case 28:
		{
			PidEditorClickListener actions = (PidEditorClickListener)target;
			// Drop any test PID left over from a previous run
			for(PID pid : PidRegistry.getFullPids())
			{
				if("PIDEditor_TESTPID".equals(pid.name))
				{
					PidRegistry.removePid(pid);
				}
			}
			PIDEditor editor = actions.editor;
			if(editor.isFinishing())
			{
				return ;
			}
			// The form is built into a backup PID under the same fixed test name, marked deferred,
			// and registered. This mirrors the CAN test in case 9.
			editor.pidBackup = editor.buildPidFromForm();
			editor.pidBackup.setName("PIDEditor_TESTPID");
			PID testPid = editor.pidBackup;
			testPid.deferred = true;
			testPid.attachedItems = null;
			testPid.pendingItems = null;
			PidRegistry.addPid(testPid);
			AlertDialog _dialog = new AlertDialog.Builder(editor).create();
			Window _window = _dialog.getWindow();
			WindowManager.LayoutParams _lp = _window.getAttributes();
			_lp.type = 1003;
			_window.setAttributes(_lp);
			_dialog.setIcon(android.R.drawable.ic_dialog_alert);
			_dialog.setCancelable(true);
			_dialog.setTitle(Translator.translate("Testing PID"));
			Timer _timer = new Timer();
			// The scheduled task runs every 500 ms after a 500 ms delay. Code 6, together with
			// handler code 5 and cancel-listener code 1, keeps this test separate from the CAN
			// test.
			_timer.schedule(new ScheduledActionTask(this, _dialog, 6), 500L, 500L);
			_dialog.setButton(Translator.translate("Close"), new DialogClickHandler2(this, _timer, _dialog, 5));
			String _message = Translator.translate("Result for equation: [Fetching data...]");
			_dialog.setMessage(_message);
			_dialog.setCanceledOnTouchOutside(true);
			_dialog.setOnCancelListener(new CanTestCancelListener(this, _dialog, _timer, 1));
			_dialog.show();
			return ;
		}
		}
		// Reached only for codes with no case. The adapter's item list is replaced with an empty
		// Vector and notified before it is filled again.
		PluginView view = (PluginView)target;
		try
		{
			ListAdapter2 pluginAdapter = view.pluginAdapter;
			pluginAdapter.items = new Vector<>();
			pluginAdapter.notifyDataSetChanged();
			Vector plugins = FrontPage.getPluginEntries();
			for(PageEntry pageEntry : (Vector<PageEntry>)plugins)
			{
				ListAdapter2 listAdapter = view.pluginAdapter;
				// The contains check skips entries already present, so an entry appearing twice in
				// the plugin list is added only once.
				if(!((Vector)listAdapter.items).contains(pageEntry))
				{
					((Vector)listAdapter.items).add(pageEntry);
					listAdapter.notifyDataSetChanged();
				}
			}
			ListAdapter2 listAdapter = view.pluginAdapter;
			// The adapter's second field supplies one more entry, which is added after the plugins
			// unless it is already present.
			PageEntry extra = (PageEntry)listAdapter.second;
			if(!((Vector)listAdapter.items).contains(extra))
			{
				((Vector)listAdapter.items).add(extra);
				listAdapter.notifyDataSetChanged();
			}
		}
		catch(Throwable e)
		{
			// Any failure during the rebuild is swallowed, leaving the list with whatever entries
			// were added so far.
			e.getMessage();
		}

		return ;
	}
}
