/*
 * Handles a button click on an AlertDialog by kind. Kind 0 snoozes every currently triggered alarm
 * by writing a future time into AlarmMonitor.lastTriggered for each entry. It then shows a
 * notification, dismisses the dialog and empties the shared triggered list. Kind 1 dismisses and
 * resets the same shared state without snoozing, kind 12 dismisses only a dialog still showing,
 * and every other kind just dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Hashtable;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The dialog this listener dismisses; the DialogInterface passed to onClick is not used by any
     * case.
     */
    public final AlertDialog dialog;

    public DialogClickHandler(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind){
            case 0:
                FrontPage.showNotification(R.drawable.notificationiconyred, 1, "", Translator.translate("Alarm silenced for 60 seconds"), true);

                // Entries are keyed by their order, so two triggered entries with the same order
                // share one Hashtable slot.
                for (PidEntry key : (Vector<PidEntry>) AlarmMonitor.triggeredAlarms) {
                    Hashtable<Integer, Long> lastTriggered = (Hashtable) AlarmMonitor.lastTriggered;
                    Integer order = key.order;
                    long now = System.currentTimeMillis();
                    long resetDelay;
                    // The alarmReset preference is read afresh for each comparison, defaulting to
                    // "1minute", and any value outside the five listed also gives 60000 ms.
                    // Example: "5minutes" clicked at now = 1000 stores 301000.
                    if ("1minute".equals(FrontPage.getStringPref("alarmReset", "1minute"))) {
                        resetDelay = 60000L;
                    } else if ("2minutes".equals(FrontPage.getStringPref("alarmReset", "1minute"))) {
                        resetDelay = 120000L;
                    } else if ("5minutes".equals(FrontPage.getStringPref("alarmReset", "1minute"))) {
                        resetDelay = 300000L;
                    } else if ("10minutes".equals(FrontPage.getStringPref("alarmReset", "1minute"))) {
                        resetDelay = 600000L;
                    } else if ("20minutes".equals(FrontPage.getStringPref("alarmReset", "1minute"))) {
                        resetDelay = 1200000L;
                    } else {
                        resetDelay = 60000L;
                    }

                    // The stored value is now plus the delay, a point in the future rather than
                    // the time of the click.
                    lastTriggered.put(order, now + resetDelay);
                }

                DialogUtils.dismissDialog(this.dialog);
                // The list is cleared only after the loop that reads it; clearing first would
                // snooze nothing.
                AlarmMonitor.triggeredAlarms.clear();
                AlarmMonitor.alarmDialog = null;
                return;
            case 1:
                // Unlike kind 0, this guards against a null dialog and leaves lastTriggered
                // untouched, so no alarm is snoozed.
                if (dialog != null) {
                    DialogUtils.dismissDialog(this.dialog);
                    AlarmMonitor.alarmDialog = null;
                    AlarmMonitor.triggeredAlarms.clear();
                }
                return;
            case 2:
                DialogUtils.dismissDialog(dialog);
                return;
            case 3:
                DialogUtils.dismissDialog(dialog);
                return;
            case 4:
                DialogUtils.dismissDialog(dialog);
                return;
            case 5:
                DialogUtils.dismissDialog(dialog);
                return;
            case 6:
                DialogUtils.dismissDialog(dialog);
                return;
            case 7:
                DialogUtils.dismissDialog(dialog);
                return;
            case 8:
                DialogUtils.dismissDialog(dialog);
                return;
            case 9:
                DialogUtils.dismissDialog(dialog);
                return;
            case 10:
                DialogUtils.dismissDialog(dialog);
                return;
            case 11:
                DialogUtils.dismissDialog(dialog);
                return;
            case 12:
                Dialog shownDialog = this.dialog;
                // Dismisses only while still showing, so a click on an already closed dialog does
                // nothing.
                if (shownDialog.isShowing()) {
                    DialogUtils.dismissDialog(shownDialog);
                }
                return;
            case 13:
                DialogUtils.dismissDialog(dialog);
                return;
            case 14:
                DialogUtils.dismissDialog(dialog);
                return;
            case 15:
                DialogUtils.dismissDialog(dialog);
                return;
            default:
                DialogUtils.dismissDialog(dialog);
        }
    }
}
