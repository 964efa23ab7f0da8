package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.soltetec.torque.landing.FrontPage;

/**
 * Tells the user, on the given activity, that the app waits for data still being sent before it
 * shuts down. kind 1 shows the dialog (FrontPage.pendingDialog), whose button stops the wait;
 * kind 2 updates it with how many commands are left.
 */
public final class ActivityNotifier implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityNotifier(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 1: {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setTitle(Translator.translate("Please wait"));
                    dialog.setMessage(Translator.translate("Sending the remaining data to the server..."));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Translator.translate("Quit now"),
                            (d, which) -> FrontPage.waitForPendingCommands = false);
                    FrontPage.pendingDialog = dialog;
                    dialog.show();
                    return;
                }
                default: {
                    AlertDialog dialog = FrontPage.pendingDialog;
                    WebUploader uploader = AppState.uploader;
                    if (dialog == null || uploader == null) {
                        return;
                    }
                    int left = uploader.getPendingCount() + uploader.queue.size();
                    dialog.setMessage(Translator.translate("Sending the remaining data to the server: %1 left",
                            String.valueOf(left)));
                }
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
