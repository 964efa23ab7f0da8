/*
 * Dialog button listener whose kind picks one of several actions, with subject, host and payload
 * cast to kind-specific types. The three constructors store their arguments in different fields,
 * so each caller must use the one whose mapping matches its kind. Kind 0 starts DebugSender on a
 * new thread. Kind 2 writes a fault log file, kind 3 applies graph settings, kind 4 fills a list
 * with checked PIDs, and kind 1 and the default cancel a timer and remove an edited PID.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;

import org.soltetec.torque.Torque;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

/**
 * Dialog click listener shared by several dialogs; {@code kind} selects the action
 * and the meaning of the other fields.
 */
public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    public final Object subject;

    public final Object host;

    public final Object payload;

    // 0: send debugging information
    // 1: cancel the timer and remove the edited PID
    // 2: save the fault log under the entered file name
    // 3: apply the selected chart type, logging interval and data point limit
    // 4: collect the checked PIDs
    // other: cancel the timer and remove the edited PID
    public final int kind;

    /**
     * Stores obj as host, obj2 as subject and obj3 as payload.
     */
    public DialogClickHandler2(Object obj, Object obj2, KeyEvent.Callback obj3, int field){
        this.kind = field;
        this.host = obj;
        this.subject = obj2;
        this.payload = obj3;
    }

    /**
     * Stores callback as subject, serializable as payload and the last argument as host.
     */
    public DialogClickHandler2(KeyEvent.Callback callback, Serializable serializable, Object subject, int field){
        this.kind = field;
        this.subject = callback;
        this.payload = serializable;
        this.host = subject;
    }

    /**
     * Fixes kind at 2, holding the fault log view as payload, the name field as host and the
     * message target as subject.
     */
    public DialogClickHandler2(FaultLogView faultLogView, EditText nameInput, FaultLogView errorHost) {
        this.kind = 2;
        this.payload = faultLogView;
        this.host = nameInput;
        this.subject = errorHost;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (kind) {
            case 1: // Cancel the timer and remove the PID
                ((Timer) subject).cancel();
                PidRegistry.removePid(((EditorActions) ((TaskRunnable2) host).target).editor.savedCanPid);
                DialogUtils.dismissDialog(((AlertDialog) payload));
                break;
            case 2:
                FaultLogView faultLogView = (FaultLogView) payload;
                String fileName = (((EditText) this.host).getText().toString());
                // The entered name gets ".flg" appended and is placed in the fault logs directory,
                // so "car1" becomes car1.flg there.
                File faultFile = new File(AndroidUtils.getFaultLogsDir(), Helpers.concatPlain(fileName, ".flg"));
                try {
                    FaultLog faultLog = new FaultLog(faultFile);
                    faultLog.entries = (FaultCodeEntry[]) faultLogView.faultAdapter.items.toArray(new FaultCodeEntry[0]);
                    faultLog.vin = faultLogView.vehicleVin;
                    faultLog.manufacturer = faultLogView.vehicleManufacturer;
                    faultLog.calId = faultLogView.calibrationId;
                    faultLog.save(faultFile);
                    return;
                } catch (Throwable e2) {
                    ErrorReporter.logThrowable(e2);
                    FrontPage.showMessage(1, 3, (FaultLogView) subject, Translator.translate("Invalid name entered, please use only text"));
                    return;
                }

            case 3: // Apply the selected chart type, logging interval and data point limit
                String selectedChartType = (String) ((Spinner) subject).getSelectedItem();
                String intervalText = ((Spinner) payload).getSelectedItem().toString();

                // The sensor-refresh label stands for 15; any other label must be numeric, so
                // "1000" sets 1000, and a non-numeric label throws NumberFormatException.
                long loggingInterval = Long.parseLong(intervalText.equals(GraphActivity.sensorRefreshLabel) ? "15" : intervalText);
                GraphActivity graphActivity = ((GraphActivity) host);
                graphActivity.loggingIntervalMs = loggingInterval;
                graphActivity.maxDataPoints = Integer.parseInt(((Spinner) ((AlertDialog) dialogInterface).findViewById(R.id.spinnermaxdp)).getSelectedItem().toString());

                // The chart class is looked up by the selected chart type name, and the graph's
                // existing x, y and z PID lists are carried over.
                graphActivity.switchChart((Class) GraphActivity.chartTypes.get(String.valueOf(((Spinner) subject).getSelectedItem())),
                        graphActivity.xPids,
                        graphActivity.yPids,
                        graphActivity.zPids);
                break;
            case 4: // Collect the checked PIDs
                // The list is cleared first and refilled from positions 0 up to the adapter's item
                // count, skipping PIDs already added.
                SparseBooleanArray checkedItemPositions = ((ListView) subject).getCheckedItemPositions();
                ArrayList selectedPIDs = (ArrayList) payload;
                selectedPIDs.clear();
                for (int l = 0; l < ((PidListAdapter) this.host).items.size(); l++) {
                    boolean checked = checkedItemPositions.get(l);
                    if (checked) {
                        PID selectedPID;
                        selectedPID = (PID) ((ListView) subject).getItemAtPosition(l);
                        if (!selectedPIDs.contains(selectedPID)) {
                            selectedPIDs.add(selectedPID);
                        }
                    }
                }
                return;
            case 0:
                // The Handler is created on the thread that runs onClick, so DebugSender can post
                // its follow-up back there.
                Handler handler = new Handler();
                ProgressDialog progressDialog = ProgressDialog.show((Torque) subject, "Please wait...", "Sending debugging information", true, true);
                String debugText = ((StringBuffer) payload).toString();
                Thread debugThread = new Thread(new DebugSender(this, debugText, handler, progressDialog));
                debugThread.start();
                DialogUtils.dismissDialog(dialogInterface);
                return;
            // Unlike case 1, this casts the target to PidEditorClickListener and removes its
            // pidBackup rather than savedCanPid.
            default: // Cancel the timer and remove the PID
                ((Timer) subject).cancel();
                PidRegistry.removePid(((PidEditorClickListener) ((TaskRunnable2) host).target).editor.pidBackup);
                DialogUtils.dismissDialog((AlertDialog) payload);
                break;
        }
    }

}
