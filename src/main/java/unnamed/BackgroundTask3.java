/*
 * Runs one background job on its own thread, picked by kind: switching the active vehicle profile
 * and reconnecting, saving or deleting a profile and its photo, trimming the on-disk tile cache,
 * publishing dashboard displays, or restarting the connection. The constructor only stores the
 * pair, and run does all the work once the thread starts. Several jobs catch and log their own
 * failures so that the thread ends quietly.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.profiles.ProfileActivity;

/**
 * Runs one job chosen by kind. subject carries that job's input and is cast to a different type in each
 * case, so the pair must match.
 */
public final class BackgroundTask3 extends Thread {

    public final int kind;
    public final Object subject;

    public BackgroundTask3(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override
    public final void run() {
        // Only the cache trim in case 4 uses index, as its position in the sorted file list.
        int index = 0;
        // Values 0 to 5 select a job. Any other value restarts the connection and requires subject to
        // be a TorqueSettings.
        switch (kind) {
            case 0:
                // A null profile makes this job do nothing. Otherwise the steps run in this order:
                // select the profile on the front page, load its plugins, show a notice,
                // reconnect, then broadcast the change. A throw at any step is logged and skips
                // the steps after it.
                VehicleProfile p = (VehicleProfile) subject;
                if (p != null) {
                    try {
                        FrontPage.setBusy(false);
                        FrontPage.selectVehicle(p, true);
                        Object[][] rows = VehicleProfile.VEHICLE_TYPES;
                        SettingsManager.loadVehiclePlugins(p);
                        FrontPage.showMessage(1, 1, null, p.name + Translator.translate(" profile loaded, reconnecting"));
                        AppState.connection.reconnect();
                        FrontPage.broadcastAction("org.soltetec.torque.VEHICLE_PROFILE_CHANGED");
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                }
                return;
            case 1:
                ProfileClickListener vpl = (ProfileClickListener) subject;
                // The profile is saved before its photo. A throw here is not caught and ends the
                // thread.
                vpl.activity.saveProfile();
                vpl.activity.savePhoto();
                return;
            case 2:
                // The file name is read before the cache is cleared, and the same name is used for
                // both the .tdv and the .png file in the vehicles directory.
                String savedName = ((ProfileClickListener) ((DialogClickListener) subject).target).activity.profile.fileName;
                VehicleProfile.clearCache();
                try {
                    File f = new File(AndroidUtils.getVehiclesDir(), savedName + ".tdv");
                    if (f.exists()) {
                        f.delete();
                    }
                    f = new File(AndroidUtils.getVehiclesDir(), savedName + ".png");
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                    // The message names the .tdv file even when the failure came from the .png
                    // step.
                    FrontPage.showMessage(1, 3, null, Translator.translate("Unable to delete:") + savedName + ".tdv");
                }
                // The deleted profile was the active one: fall back to the current default.
                if (AppState.getVehicleProfile().fileName.equals(((ProfileClickListener) ((DialogClickListener) subject).target).activity.profile.fileName)) {
                    FrontPage.selectVehicle(VehicleProfile.getDefault(), true);
                    return;
                }
                return;
            case 3:
                // This uses the same save-then-photo order as case 1, but it reaches the activity
                // through the listener owner's target.
                ExitConfirmListener listener = (ExitConfirmListener) subject;
                ((ProfileActivity) listener.owner.target).saveProfile();
                ((ProfileActivity) listener.owner.target).savePhoto();
                return;
            case 4:
                // Measure the tile cache and trim it back to the target size when it grew too large.
                FileTileCache.totalBytes = 0L;
                File root = AndroidUtils.getSharedState().getTileDir(null);
                ((FileTileCache) subject).sumFileSizes(root);
                // Trimming starts only above maxDiskBytes but goes down to trimTargetBytes. With a
                // 100 MB limit and an 80 MB target, a 120 MB cache loses files until it holds at
                // most 80 MB.
                if (FileTileCache.totalBytes > AndroidUtils.getSharedState().maxDiskBytes) {
                    // The total is checked again while holding a lock on the object that
                    // getTileDir returns.
                    synchronized (AndroidUtils.getSharedState().getTileDir(null)) {
                        if (FileTileCache.totalBytes > AndroidUtils.getSharedState().trimTargetBytes) {
                            long target = AndroidUtils.getSharedState().trimTargetBytes;
                            File[] array = (File[]) FileTileCache.listFilesRecursive(AndroidUtils.getSharedState().getTileDir(null)).toArray(new File[0]);
                            // Files are deleted in the order that ItemComparator(4) gives, and
                            // deletion stops as soon as the total falls to the target.
                            Arrays.sort(array, new ItemComparator(4));
                            int length = array.length;
                            while (index < length) {
                                File f2 = array[index];
                                if (FileTileCache.totalBytes <= AndroidUtils.getSharedState().trimTargetBytes) {
                                    break;
                                }
                                long sz = f2.length();
                                // The size is read before deletion. A failed delete leaves the
                                // total unchanged, and the loop moves on to the next file.
                                if (f2.delete()) {
                                    FileTileCache.totalBytes -= sz;
                                }
                                index++;
                            }
                        }
                    }
                }
                return;
            case 5:
                try {
                    ((Torque) ((ScheduledActionTask) ((ActionRunnable) subject).target).payload).dashboard.publishDisplays();
                    return;
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                    return;
                }
            default:
                // Close the current connection and start a fresh one.
                try {
                    // The old connection is flagged as shutting down and closing before close is
                    // called.
                    ConnectionState previous = AppState.connection;
                    previous.shuttingDown = true;
                    previous.closing = true;
                    previous.close();
                    // The new connection is stored in AppState before start, so it stays current
                    // even when start throws and the error is logged.
                    ConnectionState replacement = AppState.connection = new ConnectionState();
                    try {
                        replacement.start();
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                ((TorqueSettings) subject).settingsChanged = false;
                return;
        }
    }
}
