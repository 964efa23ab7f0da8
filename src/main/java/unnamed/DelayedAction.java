/*
 * Each constructor fixes a mode, an int token and an optional payload, and run switches on the
 * mode. Modes 0 and 3 compare the token with a shared counter (AppState.disconnectCount or
 * FrontPage.airplaneRequestId) after waiting, so a newer request supersedes an older one that is
 * still asleep. Their UI work is posted to AppState.uiHandler rather than run on this thread. Most
 * modes log failures through ErrorReporter instead of throwing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.modefive.ModeFiveActivity;

/**
 * Mode 0 is a delayed disconnect action, 1 runs listener callbacks, 2 updates a progress message,
 * and 3 defers airplane mode; modes 7 to 10 are the shutdown and GPS jobs of the one-argument
 * constructor. Any other mode sets a progress title.
 */
public final class DelayedAction implements Runnable {
    public final int mode;
    public final int token;
    public final Object payload;

    /**
     * The argument order is token, then the runnable payload, then the mode.
     */
    public DelayedAction(final int token, final Runnable runnable, final int i) {
        this.mode = i;
        this.token = token;
        this.payload = runnable;
    }

    /**
     * Modes 7 to 10, which need no payload: 7 runs on its own thread after shutdown closed the
     * connection, 8 closes the dialog that waited for data still being sent, 9 tells the user the
     * Bluetooth workaround resets Bluetooth on exit, and 10 warns that GPS is switched off.
     */
    public DelayedAction(final int mode) {
        this.mode = mode;
        this.token = 0;
        this.payload = null;
    }

    /**
     * This is the general form: the payload can be any object, and the argument order is payload,
     * token, mode.
     */
    public DelayedAction(final Object payload, final int token, final int i) {
        this.mode = i;
        this.payload = payload;
        this.token = token;
    }

    /**
     * The mode is always 1. The list is checked for null and then copied, so later changes to the
     * caller's list do not change which listeners run.
     */
    public DelayedAction(final List list, final int token, final Throwable t) {
        this.mode = 1;
        AndroidUtils.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.token = token;
    }

    @Override
    public final void run() {
        int token = this.token;
        Object payload = this.payload;
        switch (mode) {
            case 0: {
                try {
                    // This is a 7 second grace period; an interrupt only shortens it.
                    Thread.sleep(7000L);
                }
                catch (InterruptedException e) {}
                
                // Example: a disconnect produces token 3. If another disconnect, or mode 7, raises
                // the count to 4 within the 7 seconds, this action posts nothing and only the
                // later one can act.
                if (!AppState.connected && AppState.disconnectCount == token) {
                    Handler handler = AppState.uiHandler;
                    if (handler != null) {
                        // The payload must be a TaskRunnable2; ActionReceiver builds one for this
                        // mode.
                        handler.post(((TaskRunnable2)payload));
                    }
                }
                return;
            }
            case 1: {
                final ArrayList list = (ArrayList)payload;
                final int size = list.size();
                // Listeners get onResult only when the token is 1. For any other token, the loop
                // notifies no one.
                if (token != 1) {
                    for (int i = 0; i < size; i++) {
                        ((ResultListener)list.get(i)).getClass();
                    }
                    return;
                }
                for (int i = 0; i < size; i++) {
                    ((ResultListener)list.get(i)).onResult();
                }
                return;
            }
            case 2: {
                try {
                    // The payload must be a ViewTask whose target is a FrontPage; a different type
                    // fails the cast and is logged below. The token holds the number of seconds
                    // waited so far.
                    ProgressDialog dialog = ((FrontPage)((ViewTask)payload).target).progressDialog;
                    if (dialog != null) {
                        dialog.setMessage((CharSequence)("Waiting for memory card / storage to become accessible (" + token + " seconds)..."));
                    }
                }
                catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                return;
            }
            case 3: {
                try {
                    FrontPage.showMessage(1, 1, null, Translator.translate("Airplane mode delayed to allow web logging to complete"));
                    // The wait is bounded at 240 one-second sleeps.
                    int remaining = 240;
                    // The loop ends when the uploader has nothing pending or queued, after 240
                    // passes, or when airplaneRequestId no longer equals the token because a newer
                    // request replaced this one.
                    while (AppState.uploader.getPendingCount() + AppState.uploader.queue.size() > 0 && remaining-- > 0 && FrontPage.airplaneRequestId == token) {
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (Throwable t) {}
                    }
                    // This is checked again after the loop. A superseded request posts nothing,
                    // but a request that hit the 240 second limit still posts the airplane task.
                    if (token == FrontPage.airplaneRequestId) {
                        AppState.uiHandler.post(((ViewTask)payload));
                    }
                }
                catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                return;
            }
            case 7: {
                // The connection was just closed: give its threads a moment to stop, then mark the
                // app disconnected. Counting one more disconnect stops a pending mode 0 action from
                // firing afterwards.
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e) {}
                AppState.connected = false;
                AppState.disconnectCount++;
                return;
            }
            case 8: {
                // Clearing the field after the dismissal means the closed dialog is no longer
                // referenced.
                DialogUtils.dismissDialog(FrontPage.pendingDialog);
                FrontPage.pendingDialog = null;
                return;
            }
            case 9: {
                FrontPage.showMessage(1, 1, null, Translator.translate("Bluetooth workaround: resetting Bluetooth"));
                return;
            }
            case 10: {
                try {
                    final android.app.Activity activity = AndroidUtils.currentActivity;
                    // Nothing is shown when no activity is current or the current one is
                    // finishing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    new android.app.AlertDialog.Builder(activity)
                            .setTitle(Translator.translate("GPS is switched off"))
                            .setMessage(Translator.translate("GPS is needed for the map, trip logging and GPS based sensors. Open the location settings to switch it on?"))
                            .setPositiveButton(Translator.translate("Settings"), (d, which) -> activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                            .setNegativeButton(Translator.translate("Cancel"), null)
                            .show();
                }
                catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                return;
            }
            default: {
                try {
                    // By default the payload must be a ModeFiveActivity. The token is passed as
                    // the argument for the %1% placeholder in the title, which shows Scanning or
                    // Refreshing depending on the activity's scanning flag.
                    final ModeFiveActivity activity = (ModeFiveActivity)payload;
                    if (activity.scanning) {
                        activity.setTitle(Translator.translate("Vehicle test results") + " - " + Translator.translate("Scanning(%1%)", Integer.toString(token)));
                    }
                    else {
                        activity.setTitle(Translator.translate("Vehicle test results") + " - " + Translator.translate("Refreshing(%1%)", Integer.toString(token)));
                    }
                }
                catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
            }
        }
    }
}
