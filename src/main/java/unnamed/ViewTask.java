/*
 * Runs one of three jobs chosen by kind. Kind 0 shows or hides a LoadingOverlay's loading view.
 * Kind 1 finishes FrontPage start-up: it waits for storage, reloads settings, warns when the dial
 * file folder is unusable and schedules a profile prompt. Any other kind writes the airplane-mode
 * system setting and broadcasts it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;

/** Runnable whose work is chosen by {@link #kind}. */
public final class ViewTask implements Runnable {

    public final Object target;

    public final boolean flag;

    public final int kind;

    /**
     * The target must be a LoadingOverlay for kind 0, a FrontPage for kind 1 and a Context
     * otherwise; a wrong type throws in run, and only the default branch catches and logs it.
     */
    public ViewTask(Object a, boolean b, int tag) {
        this.kind = tag;
        this.target = a;
        this.flag = b;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
              {
                ContentResolver contentResolver;
                try {
                    contentResolver = ((Context) target).getContentResolver();
                } catch (Throwable error) {
                    ErrorReporter.logThrowable(error);
                    return;
                }
                boolean enabled = flag;

                try {
                    // The stored value is 1 ^ flag, so flag true writes 0 and flag false writes 1,
                    // and the broadcast state matches. A failed write is logged and skips the
                    // broadcast.
                    Settings.System.putInt(contentResolver, "airplane_mode_on", 1 ^ (enabled ? 1 : 0));
                    Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent.putExtra("state", (1 ^ (enabled ? 1 : 0)) != 0);
                    AndroidUtils.appContext.sendBroadcast(intent);
                } catch (Throwable error) {
                    ErrorReporter.logThrowable(error);
                }
                return;
              }

            case 1:
              {
                // This first reading is kept: if storage was not ready at the start, the theme
                // reset and meter refresh below still run after a successful wait.
                boolean obc = FrontPage.isStorageReady();
                if (!obc) {
                    AppState.uiHandler.post(new StorageWaitTask(this, 0));

                    // wait up to 70 seconds for storage
                    int n = 70;
                    while (n > 0) {
                        int next = n - 1;
                        if (FrontPage.isStorageReady()) {
                            break;
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException ignored) {}
                        Handler handler = AppState.uiHandler;
                        DelayedAction task = new DelayedAction(this, next, 2);
                        handler.post(task);
                        n = next;
                    }

                    // Posted whether storage became ready or time ran out.
                    Handler handler = AppState.uiHandler;
                    StorageWaitTask task2 = new StorageWaitTask(this, 1);
                    handler.post(task2);
                }

                FrontPage frontPage = (FrontPage) target;
                boolean isOBCView = obc;
                if (!isOBCView) {
                    FrontPage.setCurrentThemeType(null);

                    if (frontPage.firstMeter != null) {
                        frontPage.firstMeter.refresh();
                    }
                    if (frontPage.secondMeter != null) {
                        frontPage.secondMeter.refresh();
                    }
                }
                AppState.settings.getClass();
                SettingsManager.loadSettings(true, false);

                // Cleared only when the dial file's parent folder exists, after being created if
                // missing, and storage reports ready; any exception leaves exists false, so the
                // dialog shows.
                boolean storageUnusable = true;
                boolean exists = false;
                try {
                    File pref = SettingsManager.DIAL_FILE;
                    if (!pref.getParentFile().exists()) {
                        pref.getParentFile().mkdirs();
                    }
                    exists = pref.getParentFile().exists();
                } catch (Throwable ignored) {}
                if (exists && FrontPage.isStorageReady()) {
                    storageUnusable = false;
                }

                if (storageUnusable) {
                    String translateTitle = Translator.translate("External Storage Problem");
                    String translateBody = Translator.translate("Torque is unable to write to your handsets file storage.\n\nThis could be because your Memory is not present, being used by another computer(via usb), has run out of disk space,  or the memory card is not formatted.\n\nTorque will not be able to save configuration information until this is fixed");
                    FrontPage.showDialog(translateTitle, translateBody, null);
                }

                try {
                    VehicleProfile car = AppState.vehicleProfile;
                    boolean empty = (car == null || car.name.length() == 0);
                    // The flag makes the 5 s delayed task run once per FrontPage, and only when no
                    // profile exists or its name is empty.
                    if (empty && !frontPage.profilePromptShown) {
                        Handler handler = FrontPage.handler;
                        BackgroundTask delayed = new BackgroundTask(10, this);
                        handler.postDelayed(delayed, 5000L);
                        frontPage.profilePromptShown = true;
                    }
                } catch (Throwable error) {
                    ErrorReporter.logThrowable(error);
                }

                // onReady runs only when the task was built with flag true.
                if (flag) {
                    ((FrontPage) target).onReady();
                }
                return;
              }

            case 0:
              {
                LoadingOverlay overlay = (LoadingOverlay) target;
                boolean hidden = overlay.hidden;
                boolean targetHidden = flag;
                // Does nothing when the overlay is already in the requested state. With no loading
                // view the flag stays unchanged, but the redraw is still requested.
                if (hidden != targetHidden) {
                    LoadingOverlayView view = overlay.loadingView;
                    if (view != null) {
                        overlay.hidden = targetHidden;
                        if (targetHidden) {
                            view.setVisibility(View.GONE);
                            Timer timer = view.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                        } else {
                            view.setVisibility(View.VISIBLE);
                            view.updateRotationTimer();
                        }
                    }
                    overlay.postInvalidate();
                }
                return;
              }

        }
    }
}
