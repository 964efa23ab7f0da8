/*
 * A TimerTask whose run does one of several jobs chosen by the constructor's int, casting the
 * owner, subject and extra fields per job. Types 0 and 2 stop their owner's timer once the watched
 * ViewGroup is no longer shown, and still post a UI update to the owner's Handler. Type 1 collects
 * freeze-frame sensor data over an ECU connection and then cancels the Timer held in extra. Any
 * other type downloads, unzips and applies a meter theme, posting progress-dialog updates along
 * the way.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipException;

import org.soltetec.torque.freezeframe.FreezeFrameView;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.theme.ThemeManagement;

public final class UpdateTask extends TimerTask {
    // 0 and 2 refresh list views, 1 reads freeze frames, anything else installs a theme.
    public final int taskType;

    public final KeyEvent.Callback callback;
    /**
     * The PidListAdapter, FreezeFrameView, ScriptListAdapter or ThemeManagement that run casts
     * according to taskType.
     */
    public final Object owner;
    /**
     * The watched ViewGroup (types 0 and 2), the ConnectionState (type 1) or the MeterTheme (all
     * other types).
     */
    public final Object subject;
    /**
     * The Timer cancelled at the end of type 1, and after a theme install when it is non-null.
     */
    public final Object extra;

    public UpdateTask(Object obj, Object obj2, KeyEvent.Callback callback, Object obj3, int i) {
        this.taskType = i;
        this.owner = obj;
        this.subject = obj2;
        this.callback = callback;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        switch(this.taskType) {
            case 0:
                PidListAdapter adapter = (PidListAdapter) this.owner;
                try {
                    // A hidden view cancels and clears the timer, but the post below still runs,
                    // giving one last refresh.
                    if (!((ViewGroup) this.subject).isShown()) {
                        ((PidListAdapter) this.owner).timer.cancel();
                        ((PidListAdapter) this.owner).timer = null;
                    }
                    ((PidListAdapter) this.owner).handler.post(new TaskRunnable2(1, this));
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    // After a failure the timer is also stopped; a second failure here, such as
                    // the timer already being null, is ignored.
                    try {
                        adapter.timer.cancel();
                        adapter.timer = null;
                    } catch (Throwable th2) {
                    }
                }
                break;
            case 1:
                // ATAT0 turns the adapter's adaptive timing off for the freeze-frame reads; the
                // connection's own adaptiveTiming value is sent back afterwards.
                try {
                    ((ConnectionState) this.subject).sendCommand("ATAT0\r");
                    try {
                        ((FreezeFrameView) this.owner).requestFrameSensor(0, (ConnectionState) this.subject);
                        ((FreezeFrameView) this.owner).requestFrameSensor(2, (ConnectionState) this.subject);
                        // Sensors 0 and 2 are always requested. Indices 3 through 88 are requested
                        // only when isPidSupported reports them, and errorCount is reset to 0
                        // after every index, supported or not.
                        for (int i = 3; i < 89; i++) {
                            if (((ConnectionState) this.subject).isPidSupported(i, 0)) {
                                ((FreezeFrameView) this.owner).requestFrameSensor(i, (ConnectionState) this.subject);
                            }
                            ((ConnectionState) this.subject).errorCount = 0;
                        }
                        FrontPage.showMessage(1, 1, (FreezeFrameView) this.owner, Translator.translate("Press 'Menu' for more options"));
                        // A pendingRequests count of 0 after the loop leads to the "no data"
                        // message following the menu hint.
                        if (((FreezeFrameView) this.owner).pendingRequests == 0) {
                            FrontPage.showMessage(1, 1, (FreezeFrameView) this.owner, Translator.translate("No Freeze Frame data found"));
                        }
                    } catch (Throwable th3) {
                        FrontPage.showMessage(1, 3, (FreezeFrameView) this.owner, Translator.translate("Error retrieving data from ECU"));
                        ErrorReporter.logThrowable(th3);
                    }
                    ((FreezeFrameView) this.owner).mHandler.post(new TaskRunnable2(17, this));
                    ((ConnectionState) this.subject).sendCommand("ATAT" + ((ConnectionState) this.subject).adaptiveTiming + "\r");
                } catch (Throwable th4) {
                    ErrorReporter.logThrowable(th4);
                }
                ((Timer) this.extra).cancel();
                break;
            case 2:
                ScriptListAdapter adapter2 = (ScriptListAdapter) this.owner;
                try {
                    if (!((ViewGroup) this.subject).isShown()) {
                        ((ScriptListAdapter) this.owner).refreshTimer.cancel();
                        ((ScriptListAdapter) this.owner).refreshTimer = null;
                    }
                    ((ScriptListAdapter) this.owner).handler.post(new ActionRunnable(5, this));
                } catch (Throwable th5) {
                    ErrorReporter.logThrowable(th5);
                    try {
                        adapter2.refreshTimer.cancel();
                        adapter2.refreshTimer = null;
                    } catch (Throwable th6) {
                    }
                }
                break;
            default:
                try {
                    ((ThemeManagement) this.owner).deleteOldThemeFiles();
                    // The theme zip is downloaded into the shared ThemeManager.themeZipFile.
                    // Success is decided afterwards by whether that file exists, not by an
                    // exception.
                    DialogUtils.downloadFile(ThemeManager.themeZipFile, ((MeterTheme) this.subject).themeId);
                    ((ThemeManagement) this.owner).handler.post(new ProgressDialogUpdater(this, 0));
                    if (ThemeManager.themeZipFile.exists()) {
                        File themeDir = ThemeManager.getThemeDir(((ThemeManagement) this.owner).themeType);
                        DialogUtils.unzip(ThemeManager.themeZipFile, themeDir);
                        ((ThemeManagement) this.owner).handler.post(new ProgressDialogUpdater(this, 1));
                        // FrontPage is reloaded both before and after the theme type is reset and
                        // the bitmap cache is cleared.
                        FrontPage.reload();
                        FrontPage.setCurrentThemeType(null);
                        BitmapUtils.clearCache();
                        FrontPage.reload();
                        FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");
                        ((ThemeManagement) this.owner).showMessage("Theme changed");
                    } else {
                        ((ThemeManagement) this.owner).showMessage("Unable to download theme");
                    }
                } catch (ZipException e) {
                    e.getMessage();
                    // For a corrupt zip, the file is deleted and the theme's DialogUtils.cache
                    // entry is set to 0L before the current theme type is reactivated.
                    AppState.logger.logException(e);
                    ((ThemeManagement) this.owner).showMessage(Translator.translate("Unable to download theme: ") + e.getMessage() + Translator.translate(" - corrupt zip. Try downloading again."));
                    ThemeManager.themeZipFile.delete();
                    ConcurrentHashMap downloads = DialogUtils.cache;
                    downloads.put(((MeterTheme) this.subject).themeId, 0L);
                    ((ThemeManagement) this.owner).activateThemeType();
                } catch (Throwable th7) {
                    // Any other failure, such as a network error, shows a message about signal
                    // strength. Both failure paths, like a success, fall through to the final
                    // progress update.
                    th7.getMessage();
                    AppState.logger.logException(th7);
                    ((ThemeManagement) this.owner).showMessage(Translator.translate("Unable to download theme: ") + th7.getMessage() + Translator.translate(" (have you got a good Phone / Wifi signal?)"));
                    ((ThemeManagement) this.owner).activateThemeType();
                }
                ((ThemeManagement) this.owner).handler.post(new ProgressDialogUpdater(this, 2));
                // Type 3 runs on its own Timer; type 4 runs on the background executor without one.
                if (this.extra != null) {
                    ((Timer) this.extra).cancel();
                }
                break;
        }
    }
}
