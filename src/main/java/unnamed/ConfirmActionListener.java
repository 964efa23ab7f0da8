/*
 * Handles a dialog confirmation by performing one action chosen by actionId, casting target to
 * whatever object that action needs. The actions clear an alarm list or a logged-PID list, open a
 * fault-code lookup page, open location settings, or detach CAN PIDs from their sessions. Others
 * continue a Bluetooth preference click, pick or copy a storage folder, reset all app data, or
 * delete a trip log. A target of the wrong type for the id throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.alarms.setup.AlarmManagement;
import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.log.LogManagement;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDManagement;

public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object target;

    public ConfirmActionListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0:
                // Replaces the adapter's list with a new empty one and refreshes the view.
                TorqueListAdapter alarmAdapter = ((AlarmManagement)target).alarmAdapter;
                alarmAdapter.items = new Vector();
                alarmAdapter.notifyDataSetChanged();
                break;
            case 1:
                TaskRunnable task = (TaskRunnable)target;
                String code = (String)task.argument;
                // fails on an empty code
                code.substring(0, 1);
                FaultLogView logView = (FaultLogView)task.target;
                // The code goes into the path of the lookup URL, which is opened with logView's
                // view action. A missing browser produces a message instead of an exception.
                Intent browserIntent = new Intent(ConnectionState.actionString(logView.viewIntentAction), Uri.parse("http://www.troublecodes.net/" + (String)task.argument + "/?from=Torque"));

                try {
                    logView.startActivity(browserIntent);
                } catch (Throwable e) {
                    FrontPage.showMessage(1, 3, logView, Translator.translate("Please install a web browser"));
                }
                break;
            case 2:
                // Opens the system location-source settings; this dialog is dismissed only if the
                // launch succeeds.
                Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

                try {
                    ((Activity) this.target).startActivity(settingsIntent);
                    DialogUtils.dismissDialog(dialog);
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }

                break;
            case 3:
                LoggedPidListAdapter pidAdapter = ((LogManagement) target).pidAdapter;
                pidAdapter.pids = new Vector();
                pidAdapter.notifyDataSetChanged();
                break;
            case 4:
                PIDManagement management = (PIDManagement) target;

                // Each CAN PID whose source has a session is removed from that session's signal
                // list; other PIDs are left alone.
                for (PID pid : (Vector<PID>) management.mAdapter.items) {
                    if (pid instanceof CANPID) {
                        CanPidHolder source = ((CANPID) pid).source;
                        if (source != null && source.session != null) {
                            source.session.signals.remove(source);
                        }
                    }
                }

                CustomPidListAdapter managementAdapter = management.mAdapter;
                // The list refresh is posted to the adapter's handler rather than run directly.
                managementAdapter.handler.post(new ListRefresher(managementAdapter, 1));

                break;
            case 5:
                // The dialog is dismissed first, then the preference's own click logic continues.
                DialogUtils.dismissDialog(dialog);
                ((BluetoothDevicePreference)this.target).onClick();
                break;
            case 6:
                int sdkVersion = Build.VERSION.SDK_INT;
                SettingsPreference pref2 = (SettingsPreference) target;

                // From API 29 on, the user picks a directory with request code 301. Older versions
                // copy the legacy folder in the background under a non-cancelable progress dialog.
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    DialogUtils.pickDirectory(".torque", pref2.settings, 301);
                } else {
                    TorqueSettings legacySettings = pref2.settings;
                    String title = Translator.translate("Please wait");
                    String progressMessage = Translator.translate("Copying legacy .torque folder...");
                    Dialog progressDialog = ProgressDialog.show(legacySettings, title, progressMessage, true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    DialogUtils.runInBackground(new BackgroundTask2(this, progressDialog, 11));
                }
                break;
            case 7:
                SettingsPreference pref = (SettingsPreference)this.target;
                TorqueSettings torqueSettings = pref.settings;

                try {
                    DialogUtils.deleteDirectory(AndroidUtils.getBaseDir(), true);
                    // commit() writes synchronously, so both preference files are cleared on disk
                    // before System.exit ends the process.
                    PreferenceManager.getDefaultSharedPreferences(AndroidUtils.appContext).edit().clear().commit();
                    torqueSettings.getSharedPreferences(Torque.class.getName(), 0).edit().clear().commit();
                    torqueSettings.rootScreen = torqueSettings.buildPreferenceScreen();
                    torqueSettings.prefsReady = true;
                    torqueSettings.updateAllPreferenceStates(torqueSettings.rootScreen);
                    torqueSettings.setPreferenceScreen(torqueSettings.rootScreen);
                    torqueSettings.finish();
                    System.exit(1);
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                break;
            default:
                // Deletes the trip log held in the listener's extra, removes it from the holder's
                // list, refreshes the list and dismisses the dialog.
                CommandClickListener commandListener = (CommandClickListener)this.target;
                TripRecorder.deleteTrip((LogFileInfo)commandListener.extra);
                ContextHolder holder = (ContextHolder)commandListener.owner;
                LogFileInfo logFile = (LogFileInfo)commandListener.extra;
                ((Vector)holder.items).remove(logFile);
                holder.notifyDataSetChanged();
                DialogUtils.dismissDialog(dialog);
        }

    }
}
