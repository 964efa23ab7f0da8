/*
 * Posted through FrontPage.postToUi, this runnable carries a message and a mode. Mode 0 shows or
 * updates the single alarm dialog stored in AlarmMonitor.alarmDialog; any other mode broadcasts an
 * intent whose action is the message. Reusing the stored dialog lets repeated triggers refresh one
 * dialog's text instead of stacking new ones. Every mode-0 run stamps AlarmMonitor.lastDialogAt,
 * which the auto-clear check in checkAlarms measures against.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import org.soltetec.torque.landing.FrontPage;

public final class AlarmDialogRunnable implements Runnable {
    /**
     * 0 selects the dialog branch; every other value selects the broadcast branch.
     */
    public final int mode;
    public final String message;
    public AlarmDialogRunnable(String message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AlertDialog d = AlarmMonitor.alarmDialog;

                try {
                    // A dialog is built only when none is showing and a live, unfinished activity
                    // exists to host it. With no activity nothing is shown, but lastDialogAt below
                    // is still updated.
                    if (!(d != null && d.isShowing())) {
                        if (AndroidUtils.currentActivity != null && !AndroidUtils.currentActivity.isFinishing()) {
                            d = new AlertDialog.Builder(AndroidUtils.currentActivity).create();
                            Window w = d.getWindow();
                            WindowManager.LayoutParams lp = w.getAttributes();
                            // The dialog belongs to the activity it was built with, and
                            // onActivityChanged dismisses it when that activity changes.
                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                            w.setAttributes(lp);

                            d.setIcon(android.R.drawable.ic_dialog_alert);
                            d.setCancelable(true);
                            d.setTitle(Translator.translate("Alarm triggered"));
                            d.setButton(Translator.translate("Silence for 60 secs"), new DialogClickHandler(d,0));


                            d.setButton2(Translator.translate("Dismiss"), new DialogClickHandler(d,1));


                            d.setMessage(message);

                            d.setCanceledOnTouchOutside(true);

                            final AlertDialog fd = d;

                            d.setOnCancelListener(new DialogCancelHandler(0, fd));

                            // Stored before show() so the next run finds it showing and only swaps
                            // its message.
                            AlarmMonitor.alarmDialog = d;


                            d.show();
                        }
                    } else {
                        // The message already lists every triggered alarm, so replacing it keeps
                        // the dialog complete.
                        d.setMessage(message);
                    }

                    // Runs whether or not a dialog was shown, which restarts the 8000 ms
                    // auto-clear wait in checkAlarms.
                    AlarmMonitor.lastDialogAt = System.currentTimeMillis();
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }


                return;
            default: {

                try {
                    // Here message is used as the intent action, not as display text.
                    Intent intent = new Intent(message);
                    if (FrontPage.getApiLevel() > 10) {
                        // Lets receivers in stopped apps get the broadcast.
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    FrontPage.broadcastIntent(AndroidUtils.appContext, intent);
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
            }
        }


    }

}
