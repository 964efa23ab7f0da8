/*
 * Bundles many small jobs into one Runnable whose integer kind picks the job that run performs,
 * with the two generic references target and argument as that job's inputs. A caller builds an
 * instance and hands it to a thread, an executor or a UI handler. run then casts target and
 * argument to the types its branch expects, so a mismatched pair fails with a ClassCastException
 * unless that branch catches throwables. The longest jobs live in private helpers: clearing stored
 * fault codes over the adapter connection, shutting the app down and exiting the process, and
 * stopping a Bluetooth LE scan. Most other branches update a view, dialog, chart or list or post
 * follow-up tasks, and several read or reset static state held in AppState and FrontPage.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.adapter.AdapterStatusActivity;
import org.soltetec.torque.benchmark.BenchmarkActivity;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torque.modefive.ModeFiveActivity;
import org.soltetec.torque.pluginlist.PluginView;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torque.remote.TorqueService;
import org.soltetec.torque.speech.SpeechProxy;
import org.soltetec.torque.theme.ThemeManagement;
import org.soltetec.torquf.R;

/**
 * Holds a job selector and its two inputs in final fields that are set once in a constructor, so a
 * given instance always performs the same job each time it runs.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 through 28 have their own cases, and 9, 13 and 28 go to
     * the private helpers. Any other value, including a negative one, falls to the default branch,
     * which stops an LE scan.
     */
    public final int kind;
    /**
     * Primary input of the job, typed by kind; for example the FaultLogView for kind 8 or the
     * activity finished by kind 13.
     */
    public final Object target;
    /**
     * Secondary input, also typed by kind; for example the String message for kinds 7 and 18 or
     * the File checksummed by kind 26.
     */
    public final Object argument;

    /**
     * Stores the inputs in the order given.
     */
    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The boolean is ignored and the roles are swapped, so new TaskRunnable(a, b, k, true) gives
     * target b and argument a. This lets a caller pass the pair in reverse order.
     */
    public TaskRunnable(Object target, Object argument, int kind, boolean unused) {
        this.kind = kind;
        // Swap roles
        this.argument = target;
        this.target = argument;
    }

    /**
     * Target must be a DialogClickListener whose target is a FaultLogView. Posts 0 and 1 both go through
     * the view's handler, so the UI is updated before and after whether the clear succeeds, is
     * skipped for lack of a connection, or stops on an IOException.
     */
    private void clearFaultCodes() {
        FaultLogView v = (FaultLogView) ((DialogClickListener) target).target;

        // Update the view on the UI thread before clearing
        v.uiHandler.post(new FaultLogPostTask(this, 0));

        // No command is sent unless a connection object exists and reports itself connected.
        // Otherwise the user sees the not-connected message and the view is still refreshed
        // afterwards.
        ConnectionState connectionState = AppState.connection;
        if (connectionState != null && connectionState.isConnected()) {
            FaultCodeClearer clearer = connectionState.clearer;
            try {
                // Logged before any command goes out, so the connection's log shows when the clear
                // began.
                clearer.connection.logger.addLogLine("Clearing fault codes");
                // The first clear command is always sent. When the f150EcuWorkaround preference is
                // true, it is the only command sent, and the rest of the sequence, including every
                // per-module pass, is skipped.
                clearer.connection.sendCommand("04\r");
                if (!FrontPage.getBooleanPref("f150EcuWorkaround", false)) {
                    clearer.connection.sendCommand("14\r");
                    clearer.connection.sendCommand("14FF00\r");
                    clearer.connection.sendCommand("140000\r");
                    clearer.connection.sendCommand("0100\r");
                    clearer.connection.sendCommand("04\r");
                    clearer.connection.sendCommand("14FF00\r");
                    clearer.connection.sendCommand("14\r");
                    clearer.connection.sendCommand("140000\r");
                    // Resets the connection's fault count to zero; each module pass below repeats
                    // the reset after its own commands.
                    clearer.connection.faultCount = 0;
                    // Holds the command queue's monitor for the rest of the sequence. Other code
                    // synchronizing on the same queue therefore cannot run between a header switch
                    // and the commands meant for that module.
                    synchronized (clearer.connection.commandQueue) {
                        clearer.connection.sendCommand("04\r");
                        clearer.connection.sendCommand("14\r");
                        clearer.connection.sendCommand("14FF00\r");
                        clearer.connection.sendCommand("140000\r");
                        // Clear each module that has its own header configured
                        ConnectionState link = clearer.connection;
                        // ABS is the only module that is also gated on connectionMode; in mode 2
                        // it is skipped even when its header is set. A module whose header is an
                        // empty string is skipped. Each name must yield a non-null header, or the
                        // length check throws an unchecked exception that leaves the method before
                        // the final post.
                        if (link.connectionMode != 2 && link.getEcuHeader("ABS").length() > 0) {
                            // Points the following commands at that module's header and sends the
                            // clear sequence. The ABS, SRS, TCM and INS passes send two more
                            // commands than the PAM, BCM, AUX1, AUX2 and TCMB passes.
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("ABS") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.sendCommand("19FF00\r");
                            clearer.connection.sendCommand("19FFFF00\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("SRS").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("SRS") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.sendCommand("19FF00\r");
                            clearer.connection.sendCommand("19FFFF00\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("TCM").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("TCM") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.sendCommand("19FF00\r");
                            clearer.connection.sendCommand("19FFFF00\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("INS").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("INS") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.sendCommand("19FF00\r");
                            clearer.connection.sendCommand("19FFFF00\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("PAM").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("PAM") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("BCM").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("BCM") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("AUX1").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("AUX1") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("AUX2").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("AUX2") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.faultCount = 0;
                        }
                        if (clearer.connection.getEcuHeader("TCMB").length() > 0) {
                            clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("TCMB") + "\r");
                            clearer.connection.sendCommand("04\r");
                            clearer.connection.sendCommand("14\r");
                            clearer.connection.sendCommand("14FF00\r");
                            clearer.connection.sendCommand("140000\r");
                            clearer.connection.faultCount = 0;
                        }
                        // Restore the default header
                        clearer.connection.sendCommand("ATSH " + clearer.connection.getEcuHeader("Default") + "\r");
                    }
                }
            } catch (IOException e) {
                // An IOException from any send stops the rest of the sequence, including the
                // default-header restore, but execution still reaches the final post below.
                FrontPage.showMessage(1, 3, null, "Unable to clear fault code (I/O Exception)");
            }
        } else {
            FrontPage.showMessage(1, 3, null, "Not connected to OBD interface!");
        }

        // Update the view again on the UI thread once finished
        v.uiHandler.post(new FaultLogPostTask(this, 1));
    }

    /**
     * Tears the app down in a fixed order and ends with System.exit. It stops sensors, GPS,
     * logging and the connection, optionally waits for pending uploads to drain, then releases
     * shared resources and Bluetooth. It finishes the activity held in target and exits, stopping
     * the background service first when one is running. Most steps are wrapped so a failure is
     * logged and the next step still runs. If anything escapes the main body, the outer catch runs
     * a shorter path that still clears running state, applies the Bluetooth workaround and exits.
     */
    private void shutdownApp() {
        try {
            try {
                // Failures are swallowed here so that shutdown carries on even when the settings
                // cannot be refreshed.
                FrontPage.refreshSettings();
            } catch (Throwable t) {
                // Ignored
            }

            // Gives the calling thread a Looper. Looper.prepare throws a RuntimeException if the
            // thread already has one, and here that would send execution straight into the outer
            // fallback path.
            Looper.prepare();

            try {
                TrackLogger trackLogger = AppState.trackLogger;
                // Each component is checked for null before it is stopped, so a component that was
                // never created is simply skipped.
                if (trackLogger != null) trackLogger.stopLogging();

                TripRecorder tripRecorder = AppState.tripRecorder;
                if (tripRecorder != null) tripRecorder.stopTimer();

                TiltTracker sensorController = AppState.tiltTracker;
                // The timer is cancelled first, so no further scheduled tick starts. The listener
                // is only unregistered when the tracker is enabled and both the manager and the
                // listener exist. It is then nulled, so a repeated teardown skips the unregister.
                if (sensorController != null) {
                    Timer timer = sensorController.timer;
                    if (timer != null) timer.cancel();
                    if (sensorController.enabled && sensorController.sensorManager != null && sensorController.listener != null) {
                        sensorController.sensorManager.unregisterListener(sensorController.listener);
                        sensorController.listener = null;
                    }
                    sensorController.display = null;
                }

                OrientationSensor orientationSensor = AppState.orientationSensor;
                // Same teardown as the tilt tracker, but without the enabled check.
                if (orientationSensor != null) {
                    Timer timer = orientationSensor.timer;
                    if (timer != null) timer.cancel();
                    if (orientationSensor.sensorManager != null && orientationSensor.listener != null) {
                        orientationSensor.sensorManager.unregisterListener(orientationSensor.listener);
                        orientationSensor.listener = null;
                    }
                }

                int[] firedState = AppState.sharedInts;

                GpsTracker gpsTracker = AppState.gpsTracker;
                if (gpsTracker != null) gpsTracker.stop();

                ConnectionState conn = AppState.connection;
                // Close failures are logged rather than rethrown, so the follow-up DelayedAction
                // kind 7 is still started on its own thread.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                    try {
                        new Thread(new DelayedAction(7)).start();
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                }

                try {
                    // Cancels notification ids 5 and 1; the same two ids are cancelled again after
                    // the upload wait below.
                    AppState.notificationManager.cancel(5);
                    AppState.notificationManager.cancel(1);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }

                // Held on AlarmMonitor.class so code locking the same class sees either the live
                // pool or null, never a released pool.
                synchronized (AlarmMonitor.class) {
                    try {
                        if (AlarmMonitor.checkTimer != null) {
                            AlarmMonitor.checkTimer.cancel();
                        }
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                    if (AlarmMonitor.soundPool != null) {
                        AlarmMonitor.soundPool.release();
                    }
                    AlarmMonitor.soundPool = null;
                }

                WebUploader watchdog = AppState.uploader;
                // Only the uploader's timer is cancelled here. The uploader object itself is kept
                // until after the wait below, where its pending count and queue are polled.
                if (watchdog != null) {
                    try {
                        if (watchdog.timer != null) {
                            watchdog.timer.cancel();
                        }
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                }

            } catch (Throwable t) {
                // Any failure in the component teardown is logged, and shutdown continues with the
                // upload wait.
                ErrorReporter.logThrowable(t);
            }

            // Wait for any pending commands to finish before shutting down
            if (AppState.uploader != null) {
                // Pending work is the uploader's pending count plus the items still queued. For
                // example, 2 pending and 3 queued gives 5, which sets the wait flag and posts
                // ActivityNotifier kind 1 for the current activity on the UI thread.
                int pendingCommandCount = AppState.uploader.getPendingCount() + AppState.uploader.queue.size();
                if (pendingCommandCount > 0) {
                    FrontPage.waitForPendingCommands = true;

                    final Activity act2 = AndroidUtils.currentActivity;
                    AppState.uiHandler.post(new ActivityNotifier(act2, 1));
                }
            }

            // When keepRunning is false, the wait flag is cleared and both drain loops below are
            // skipped.
            if (!FrontPage.keepRunning) {
                FrontPage.waitForPendingCommands = false;
            }

            // Now loop around until the messages are gone...
            if (FrontPage.waitForPendingCommands) {
                // Polls every 100 ms until the pending dialog exists or the wait flag is cleared
                // elsewhere. This loop has no timeout.
                while (FrontPage.pendingDialog == null && FrontPage.waitForPendingCommands) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }

                WebUploader pendingWatchdog = AppState.uploader;
                if (pendingWatchdog != null) {
                    // Re-checks once a second and posts ActivityNotifier kind 2 on each pass. The
                    // loop ends when nothing is pending, when the uploader is paused, or when the
                    // wait flag is cleared.
                    while ((pendingWatchdog.getPendingCount() + pendingWatchdog.queue.size()) > 0 && !pendingWatchdog.paused && FrontPage.waitForPendingCommands) {
                        final Activity act3 = AndroidUtils.currentActivity;
                        AppState.uiHandler.post(new ActivityNotifier(act3, 2));
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                // Posted once the wait is over, whichever of the conditions ended it.
                AppState.uiHandler.post(new DelayedAction(8));
            }

            try {
                if (AppState.uploader != null) {
                    // The running flag is cleared before stop is called.
                    AppState.uploader.running = false;
                    AppState.uploader.stop();
                }

                try {
                    // May have a notification displayed...
                    AppState.notificationManager.cancel(5);
                    AppState.notificationManager.cancel(1);
                } catch (Throwable t) {
                }

                BitmapUtils.clearCache();
                try {
                    // Stops the background service through the application context, which does not
                    // depend on any activity still being alive.
                    AndroidUtils.appContext.stopService(new Intent(AndroidUtils.appContext, TorqueService.class));
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                try {
                    AppState.releaseResources();
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                try {
                    SpeechProxy proxy = AppState.speechProxy;
                    if (proxy != null) {
                        proxy.shutdown();
                    }
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                // Turn the Bluetooth adapter off again if the preferences ask for it
                try {
                    // With automaticBluetooth on, the adapter is turned off when onlyOnIfOff is
                    // off, or when onlyOnIfOff is on and btWasOn is true. Even then it is only
                    // switched off if it is currently enabled. A failure here is logged and
                    // skipped.
                    BluetoothAdapterApi wrapper = AdapterManager.getAdapter("obd");
                    if (FrontPage.getBooleanPref("automaticBluetooth", true) && (!FrontPage.getBooleanPref("onlyOnIfOff", true) || (FrontPage.getBooleanPref("onlyOnIfOff", true) && FrontPage.btWasOn))) {
                        if (wrapper.isEnabled()) {
                            wrapper.disableAdapter();
                            // Setting this flag makes the exit workaround below skip its Bluetooth
                            // handling, because that block requires btEnabledByApp to be false.
                            FrontPage.btEnabledByApp = true;
                        }
                    }
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }

                // The references are nulled only after their objects were stopped above.
                // setRunning(false) and clearing pendingTasks come last.
                AppState.bleScanner = null;
                AppState.tiltTracker = null;
                AppState.orientationSensor = null;
                AppState.gpsTracker = null;
                AppState.uploader = null;
                AppState.bluetoothScanner = null;
                AppState.modeFiveRunner = null;
                AppState.trackLogger = null;
                AppState.tripRecorder = null;
                AppState.speechProxy= null;
                AppState.setRunning(false);
                AppState.pendingTasks.clear();

            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }

            // Optional Bluetooth workaround on exit
            try {
                // Only the exact value "On" enables the workaround; the default "Automatic" and
                // any other value skip it.
                if (FrontPage.getStringPref("bluetoothBugWorkaroundb", "Automatic").equals("On")) {
                    FrontPage.workaroundActive = true;

                    // Requires a live Bluetooth link that was not just switched off above. It
                    // posts DelayedAction kind 9 to the UI thread and, below API level 16, also
                    // disconnects and resets the Bluetooth state directly.
                    if (ConnectionState.hasBluetoothLink() && !FrontPage.btEnabledByApp) {
                        AppState.uiHandler.post(new DelayedAction(9));
                        if (FrontPage.getApiLevel() < 16) {
                            ConnectionState.disconnectBluetooth();
                            ConnectionState.resetBluetoothState();
                        }
                        // The pending dialog is dismissed here only when no service is running.
                        if (!FrontPage.serviceRunning) {
                            DialogUtils.dismissDialog(FrontPage.pendingDialog);
                        }
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }

            // When target is set, it must be an Activity, and it is finished before exit.
            if (target != null) {
                ((Activity)target).finish();
            }

            // Pause the UI so the message can be read properly for a moment
            try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
            }

            // The connection reference is dropped only after the pause; the connection itself was
            // closed during the component teardown.
            AppState.connection = null;

            FrontPage.workaroundActive = false;
            FrontPage.instance = null;

            // When running as a service, stop it before exiting
            if (!FrontPage.serviceRunning) {
                // With no service running, the process exits at once.
                System.exit(0);
            } else {
                try {
                    try {
                        // Asks the service to stop itself. Any failure here, including a failed
                        // cast, is ignored, and the 300 ms sleep gives the stop a moment before
                        // System.exit.
                        try {
                            ((TorqueService) FrontPage.getService()).stopSelf();
                        } catch (Throwable t2) {
                        }
                        Thread.sleep(300);
                    } catch (InterruptedException ignored) {
                    }
                    System.exit(0);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }

        } catch (Throwable t) {
            // Fallback path. It logs the failure and finishes the activity, then clears running
            // state and pending tasks and applies the Bluetooth workaround. Unlike the main path,
            // the disconnect and reset run at every API level, and no UI post or dialog dismissal
            // is made.
            try {
                ErrorReporter.logThrowable(t);
                if (target != null) {
                    ((Activity)target).finish();
                }
            } catch (Throwable t2) {
            }

            AppState.setRunning(false);
            AppState.pendingTasks.clear();

            // Optional Bluetooth workaround on exit
            try {
                // Same exact-match check on the workaround preference as the main path.
                if (FrontPage.getStringPref("bluetoothBugWorkaroundb", "Automatic").equals("On")) {
                    FrontPage.workaroundActive = true;

                    if (ConnectionState.hasBluetoothLink() && !FrontPage.btEnabledByApp) {
                        ConnectionState.disconnectBluetooth();
                        ConnectionState.resetBluetoothState();
                    }
                }
            } catch (Throwable t2) {
                ErrorReporter.logThrowable(t2);
            }

            // Pause the UI so the message can be read properly for a moment
            try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
            }

            FrontPage.workaroundActive = false;
            FrontPage.instance = null;

            // As in the main path, the connection reference is dropped only after the pause and
            // before the exit choice.
            AppState.connection = null;

            // When running as a service, stop it before exiting
            if (!FrontPage.serviceRunning) {
                System.exit(0);
            } else {
                try {
                    try {
                        try {
                            ((TorqueService)FrontPage.getService()).stopSelf();
                        } catch (Throwable t2) {
                        }
                        Thread.sleep(300);
                    } catch (InterruptedException ignored) {
                    }
                    System.exit(0);
                } catch (Throwable t2) {
                    ErrorReporter.logThrowable(t2);
                }
            }

        }
    }

    /**
     * Stop the BLE scanner
     */
    private void stopBleScan() {
        try {
            // Argument is the transport and target is the scan task. The transport's port object
            // itself is passed to stopLeScan as the LE scan callback.
            BluetoothSerialTransport scanner = (BluetoothSerialTransport) argument;
            if (scanner.port != null && scanner.port.bluetoothAdapter != null) {
                scanner.port.bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) scanner.port);
            }
            // Cleared even when the port or adapter is null and no stop call was made.
            scanner.connecting = false;

            TorqueSettings settings = ((AdapterScanTask) target).owner.settings;
            // Refreshes the device list with only the BLE source given. The default branch of run
            // makes the matching call with only the third source set.
            settings.refreshBluetoothDevices(null, settings.bleDeviceSource, null);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    @Override
    public void run() {
        boolean scrollToMiddle;
        switch (kind) {
            case 0:
                // Target is the menu presenter and argument is the popup helper.
                ActionMenuPresenter viewHolder = (ActionMenuPresenter) target;
                MenuBuilder attachedState = viewHolder.state;
                if (attachedState != null) {
                    MenuCallback detacher = attachedState.callback;
                    if (detacher != null) {
                        // The menu's callback is told about the change before the popup is
                        // handled.
                        detacher.onMenuChanged(attachedState);
                    }
                }

                View attachedView = (View) viewHolder.view;
                // A view without a window token is not attached to a window, so the popup is left
                // untouched. pendingTask is still cleared below in every path.
                if (attachedView != null && attachedView.getWindowToken() != null) {
                    SubMenuPopupHelper positioner = (SubMenuPopupHelper) argument;
                    if (positioner.isShowing()) {
                        // A popup that is already showing is only recorded on the presenter.
                        viewHolder.positioner = positioner;
                    } else if (positioner.anchorView != null) {
                        // Not laid out yet: reset the position to the upper left corner
                        positioner.showPopup(0, 0, false, false);

                        viewHolder.positioner = positioner;
                    }
                }

                viewHolder.pendingTask = null;
                break;

            case 1:
                // Gives the lifecycle callbacks object in argument a reference to target.
                LifecycleCallbacks lcs = (LifecycleCallbacks) argument;
                lcs.target = target;
                break;

            // Argument is the Application and target is the callbacks object to unregister.
            case 2:
                ((Application) argument).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) target);
                break;

            case 3:
                // Calls a reflected method on argument with target. The first form also passes a
                // reason string; the fallback form does not. If recreateMethod is null,
                // fallbackMethod must be set, or the resulting NullPointerException is swallowed
                // below.
                try {
                    Method m = RecreateHelper.recreateMethod;
                    if (m != null) {
                        m.invoke(argument, target, false, "AppCompat recreation");
                    } else {
                        RecreateHelper.fallbackMethod.invoke(argument, target, false);
                    }
                } catch (RuntimeException e) {
                    // Only the plain "Unable to stop" failure is passed on
                    if (e.getClass() == RuntimeException.class
                            && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        // Rethrown only when the class is exactly RuntimeException and the message
                        // starts with "Unable to stop". Subclasses, other messages and all
                        // non-runtime throwables are swallowed.
                        throw e;
                    }
                } catch (Throwable ignored) {
                }
                break;

            case 4:
                // Argument is the bar data and target is the benchmark screen; the data is
                // refreshed before any styling is applied.
                BarData data = (BarData) argument;

                data.notifyDataChanged();
                BenchmarkActivity bma = (BenchmarkActivity) target;
                // Opaque white is used for the value text, the axis labels and the description.
                bma.dataSet.valueTextColor = 0xffffffff;
                bma.chart.getXAxis().textColor = 0xffffffff;
                bma.chart.getAxisLeft().textColor = 0xffffffff;
                bma.chart.setDescriptionColor(0xffffffff);
                bma.dataSet.drawValues = false;
                // Four colors at alpha 192 of 255, assigned to the data set in this order, so bar
                // colors follow the same sequence.
                int[] rgba = {
                        Color.argb(192, 64, 64, 255),
                        Color.argb(192, 140, 140, 140),
                        Color.argb(192, 64, 255, 64),
                        Color.argb(192, 0, 192, 0)
                };
                int repeat = ColorTemplate.COLOR_NONE;
                List<Integer> colors = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    colors.add(rgba[i]);
                }

                bma.dataSet.colors = colors;

                bma.chart.setAutoScaleMinMaxEnabled(true);

                bma.dataSet.barSpace = 0;

                // Touch is off, so the chart cannot be panned or zoomed.
                bma.chart.setTouchEnabled(false);
                bma.chart.setDrawBarShadow(false);
                bma.chart.setDescription(Translator.translate("Comparison of Adapters - bigger means faster"));

                bma.chart.setData(data);
                bma.chart.setKeepScreenOn(true);
                // Alpha 0 gives a fully transparent background behind the chart.
                bma.chart.setBackgroundColor(Color.argb(0, 0, 0, 0));

                bma.chart.setDrawGridBackground(false);

                XAxis x = bma.chart.getXAxis();
                // A labelModulus of 1 draws every x label.
                x.avoidFirstLastClipping = true;
                x.labelModulus = 1;

                Legend l = bma.chart.getLegend();
                l.enabled = true;
                l.textColor = 0xffffffff;

                // Builds a custom legend with two entries whose colors match the first two bar
                // colors. Both lists get exactly two items, so the size check below passes.
                List<Integer> colors2 = new ArrayList<>();
                List<String> labels = new ArrayList<>();

                colors2.add(Color.argb(192, 64, 64, 255));
                labels.add("Adapter speed in PIDs/sec");
                colors2.add(Color.argb(192, 140, 140, 140));
                labels.add("Difference in speed dependant on handset");

                if(colors2.size() != labels.size())
                    throw new IllegalArgumentException("colors array and labels array need to be of same size");
                        // The lists are copied into arrays, because the legend fields take arrays.
                        DisplayMetrics metrics = Utils.metrics;
                        int[] colors3 = new int[colors2.size()];
                        for (int i = 0; i < colors3.length; i++) {
                            colors3[i] = colors2.get(i);
                        }
                        l.colors = colors3;
                        String[] labels2 = new String[labels.size()];
                        for (int i = 0; i < labels2.length; i++) {
                            labels2[i] = labels.get(i);
                        }
                        l.labels = labels2;
                        // custom makes the legend show these arrays instead of entries derived
                        // from the data.
                        l.custom = true;

               ConnectionState benchConnection = AppState.connection;
               // Falls back to "Unknown" when no connection exists; otherwise it describes the
               // connection's adapter type.
               bma.titleView.setText(Translator.translate("Adapter speed using: %1", benchConnection != null ? ConnectionState.describeAdapter(benchConnection.adapterType) : "Unknown"));
               bma.notesView.setText(Translator.translate("Tests performed using a Galaxy Note 8 and Pixel 2\n\nNotes:\n(1) Wi-Fi adapters are generally not recommended for Android as most phones will lose their data connectivity to the internet when using them\n\n(2) All adapters tested are standard bluetooth unless 'WiFi', 'USB' or 'BLE' are part of their name"));
               break;

            case 5:
                // Return the bitmap to the pool if it is still reusable
                BitmapPool recycler = (BitmapPool) target;
                // Target is the pool and argument is the drawable being released; a null or a
                // drawable other than BitmapTile is ignored.
                Drawable value = (Drawable) argument;
                if (value != null && value instanceof BitmapTile) {
                    BitmapTile recycledDrawable = (BitmapTile) value;
                    Bitmap toRecycle = recycledDrawable.getBitmap();
                    // Only a bitmap that is not recycled, is mutable and has a known config goes
                    // back into the pool. The addLast runs under the pool list's lock, so other
                    // code locking that list sees it either before or after the add.
                    if (toRecycle != null && !toRecycle.isRecycled() && toRecycle.isMutable()
                            && toRecycle.getConfig() != null) {
                        LinkedList<Bitmap> pool = recycler.bitmaps;
                        synchronized (pool) {
                            recycler.bitmaps.addLast(toRecycle);
                        }

                    }
                    break;
                }
                break;

            case 6:
                Object mutex = target;
                // Target is the typeface to apply, and the value field of argument holds the
                // loader; a null loader makes this case do nothing.
                FontLoader fontLoader = (FontLoader) ((ConsoleLog) argument).value;
                if (fontLoader != null) {
                    fontLoader.apply((android.graphics.Typeface) mutex);
                }
                break;

            case 7:
                // Target carries the dialog in its payload, and argument is the new message; case
                // 18 does the same.
                AlertDialog d3 = (AlertDialog) ((ScheduledActionTask) target).payload;
                d3.setMessage((String) argument);
                break;

            case 8:
                String e = (String) argument;
                // Target is the fault list screen and argument is the fault code string.
                FaultLogView target2 = (FaultLogView) target;
                try {
                    String translated = Translator.translate("Fault code: [");
                    AlertDialog.Builder builder = new AlertDialog.Builder(target2);
                    AlertDialog dialog = builder.create();
                    // The title is the translated prefix plus the code and a closing bracket. For
                    // example, code P0300 gives "Fault code: [P0300]" when the prefix translates
                    // to itself.
                    dialog.setTitle(translated + e + "]");
                    // Reads the protocol type from the current connection. With no connection this
                    // throws, the catch logs it, and no dialog is shown.
                    String description = FaultCodeParser.describeFaultCode(e, AppState.connection.protocolType, false);
                    dialog.setMessage(description);
                    String translated3 = Translator.translate("Close");
                    DialogInterface.OnClickListener neutral = new DismissListener(dialog, 4);
                    // Close uses DismissListener kind 4 on this dialog, and Web lookup hands this
                    // runnable to ConfirmActionListener kind 1.
                    dialog.setButton(translated3, neutral);
                    DialogInterface.OnClickListener negative = new ConfirmActionListener(1, this);
                    String str2 = Translator.translate("Web lookup");

                    dialog.setButton2(str2, negative);
                    dialog.show();
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                break;

            case 9:
                clearFaultCodes();
                break;

            case 10:
                // Target is the overlay and argument is the new content view, which is set before
                // the layout rebuild.
                LoadingOverlay popup = (LoadingOverlay) target;
                popup.contentView = (View) argument;
                popup.rebuildLayout();
                break;


            case 11:
                // Target is the front page, and argument is the Canvas passed to every draw task
                // and to the plugin icon drawing.
                FrontPage front = (FrontPage) target;
                // rawX takes the height in pixels and rawY takes the width.
                float rawX = front.getResources().getDisplayMetrics().heightPixels;
                float rawY = front.getResources().getDisplayMetrics().widthPixels;
                float screenX;
                float screenY;

                if ((android.os.Build.MODEL.equals("Q10") || android.os.Build.MODEL.equals("Q5")) && android.os.Build.PRODUCT.equals("BlackBerry")) {
                    // Special case for BlackBerry Q10 and Q5
                    screenX = rawX > rawY ? rawX : rawY;
                    screenY = rawY > rawX ? rawY : rawX;

                } else {
                    // Other devices
                    if (rawY > rawX) {
                        screenX = rawY;
                        screenY = rawX;
                    } else {
                        screenX = rawX;
                        screenY = rawY;
                    }
                }

                front.bounds = new RectF();
                front.labelBounds = new RectF();

                // The slow build runs only when either cached bitmap is missing or recycled.
                // Otherwise the existing icon arrays are kept and only the positions and selection
                // flags are rebuilt below, so iconBitmaps must already be set in that case.
                if (front.cachedBitmapA == null || front.cachedBitmapA.isRecycled() || front.cachedBitmapB == null || front.cachedBitmapB.isRecycled()) {
                    ExecutorService executor = Executors.newCachedThreadPool();

                    // loading stays true until the end of this case.
                    front.loading = true;
                    // LayoutTask receives screenY then screenX, while PageRenderTask below
                    // receives them in the reverse order.
                    FrontPage.postToUi(new LayoutTask(this, screenY, screenX));
                    Canvas canvas = (Canvas) argument;

                    // Each draw task gets its own index. The pool is a cached thread pool, so
                    // these tasks can run concurrently on the same canvas.
                    executor.execute(new CanvasDrawTask(this, canvas, 1));
                    FrontPage.postToUi(new PageRenderTask(this, screenX, screenY, canvas));
                    executor.execute(new CanvasDrawTask(this, canvas, 13));
                    executor.execute(new CanvasDrawTask(this, canvas, 14));
                    executor.execute(new CanvasDrawTask(this, canvas, 15));
                    executor.execute(new CanvasDrawTask(this, canvas, 16));
                    executor.execute(new CanvasDrawTask(this, canvas, 17));
                    executor.execute(new CanvasDrawTask(this, canvas, 19));
                    executor.execute(new CanvasDrawTask(this, canvas, 20));
                    executor.execute(new CanvasDrawTask(this, canvas, 10));
                    executor.execute(new CanvasDrawTask(this, canvas, 18));
                    executor.execute(new CanvasDrawTask(this, canvas, 21));
                    executor.execute(new CanvasDrawTask(this, canvas, 22));
                    executor.execute(new CanvasDrawTask(this, canvas, 23));
                    executor.execute(new CanvasDrawTask(this, canvas, 24));
                    executor.execute(new CanvasDrawTask(this, canvas, 25));
                    executor.execute(new CanvasDrawTask(this, canvas, 26));
                    executor.execute(new CanvasDrawTask(this, canvas, 27));
                    executor.execute(new CanvasDrawTask(this, canvas, 0));
                    executor.execute(new CanvasDrawTask(this, canvas, 2));
                    executor.execute(new CanvasDrawTask(this, canvas, 3));
                    executor.execute(new CanvasDrawTask(this, canvas, 4));
                    executor.execute(new CanvasDrawTask(this, canvas, 5));
                    executor.execute(new CanvasDrawTask(this, canvas, 6));
                    executor.execute(new CanvasDrawTask(this, canvas, 7));
                    executor.execute(new CanvasDrawTask(this, canvas, 8));
                    executor.execute(new CanvasDrawTask(this, canvas, 9));
                    executor.execute(new CanvasDrawTask(this, canvas, 11));
                    executor.execute(new CanvasDrawTask(this, canvas, 12));

                    // Two ChunkTask jobs, indexes 0 and 1, join the same pool.
                    executor.execute(new ChunkTask(this, 0));
                    executor.execute(new ChunkTask(this, 1));

                    // shutdown stops new submissions. awaitTermination then waits up to 10
                    // seconds; on timeout this case continues while the remaining tasks keep
                    // running.
                    executor.shutdown();

                    try {
                        executor.awaitTermination(10, TimeUnit.SECONDS);
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }

                    // Rebuilds the page list in display order: the fixed pages first, then any
                    // plugins, then the remaining fixed pages.
                    front.pageEntries.clear();
                    front.pageEntryBackup.clear();
                    front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Realtime"), Translator.translate("Information") }, front.realtimeIcon, Torque.class.getCanonicalName()));
                    front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Fault"), Translator.translate("Codes") }, front.faultIcon, FaultLogView.class.getCanonicalName()));
                    // The map entry is added only if creating it does not throw.
                    try {
                        front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Map"), Translator.translate("View") }, front.mapIcon, MapTrack.class.getCanonicalName()));
                    } catch (Throwable t) {
                    }
                    Vector<PageEntry> toAdd = new Vector<PageEntry>();
                    PackageManager manager = front.getPackageManager();
                    // Plugins are the activities that answer the plugin intent action. Each one's
                    // target class name is its package name plus ".PluginActivity".
                    List<ResolveInfo> plugins = manager.queryIntentActivities(new Intent("org.soltetec.torque.ACTIVITY_PLUGIN"), 0);
                    boolean found = false;
                    for (ResolveInfo r : plugins) {
                        try {
                            Drawable icon = r.loadIcon(manager);
                            String label = r.loadLabel(manager).toString();
                            // The icon size is 62 times the display density; for example, 124 px
                            // square at density 2.0. The plugin's icon is drawn into a fresh
                            // bitmap of that size.
                            int sz = (int) (62 * FrontPage.displayDensity);
                            final Bitmap bmp = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888);
                            Canvas cx = new Canvas(bmp);
                            sz = (int) (62 * FrontPage.displayDensity);
                            icon.setBounds(0, 0, sz, sz);
                            icon.draw(cx);
                            toAdd.add(new PageEntry(DialogUtils.wrapLines(label, 11), BitmapUtils.drawOn(bmp, canvas), r.activityInfo.packageName + ".PluginActivity"));
                            // found becomes true only when at least one plugin entry was built. A
                            // plugin whose icon or label fails to load is logged and skipped.
                            found = true;
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                    }
                    front.pageEntries.addAll(toAdd);
                    front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Test"), Translator.translate("Results") }, front.testIcon, ModeFiveActivity.class.getCanonicalName()));
                    // Graphing is offered only above API level 7.
                    if (FrontPage.getApiLevel() > 7) {
                        front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Graphing") }, front.graphIcon, GraphActivity.class.getCanonicalName()));
                    }
                    front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Adapter"), Translator.translate("Status") }, front.adapterIcon, AdapterStatusActivity.class.getCanonicalName()));
                    // Get Plugins appears only when no plugin entry was added.
                    if (!found) {
                        front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Get"), Translator.translate("Plugins") }, front.pluginIcon, PluginView.class.getCanonicalName()));
                    }
                    // Help is added only when there are at most 10 entries so far. With no plugins
                    // above API level 7 there are 7 entries (Realtime, Fault, Map, Test, Graphing,
                    // Adapter, Get Plugins), so Help makes 8. With five plugins there are 11,
                    // because Get Plugins drops out, and Help is left out.
                    if (front.pageEntries.size() <= 10) {
                        front.pageEntries.add(new PageEntry(new String[] { Translator.translate("Help") }, front.helpIcon, URL.class.getCanonicalName()));
                    }
                    // Three parallel arrays with one slot per entry; index i matches pageEntries
                    // index i. An entry that throws while being copied leaves nulls in its slots.
                    front.iconBitmaps = new Bitmap[front.pageEntries.size()];
                    front.iconLabels = new String[front.pageEntries.size()];
                    front.iconTextLines = new String[front.pageEntries.size()][];
                    for (int i = 0; i < front.pageEntries.size(); i++) {
                        try {
                            front.pageEntries.get(i);
                            front.iconBitmaps[i] = ((PageEntry) front.pageEntries.get(i)).icon;
                            front.iconLabels[i] = ((PageEntry) front.pageEntries.get(i)).label;
                            front.iconTextLines[i] = ((PageEntry) front.pageEntries.get(i)).lines;
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                    }
                }
                // Each icon gets a fresh position and a selected flag of true.
                front.iconPositions = new PointF[front.iconBitmaps.length];
                front.iconSelected = new boolean[front.iconBitmaps.length];
                for (int i = 0; i < front.iconBitmaps.length; i++) {
                    front.iconPositions[i] = new PointF();
                    front.iconSelected[i] = true;
                }
                // The ready flags are set only after the arrays above are built.
                front.iconsReady = true;
                front.loading = false;
                front.layoutReady = true;
                break;

            case 12:
                String title = Translator.translate("Permission Request");
                String permissionRequest = Translator.translate("Hi! Torque needs to ask for permissions so things like Bluetooth/WiFi OBD Adapters, "
                        + "Loading and saving dashboard files and GPS based sensors work properly\n\n"
                        + "* 'Location permissions' - These are used for GPS, which is used to validate sensor readings for some tests, "
                        + "to provide trip logging of your journeys and for the map screen and displays to work\n\n"
                        + "* 'Nearby devices' - This is the Bluetooth permission needed to be able to connect to Bluetooth OBD2 adapters "
                        + "and to scan for Bluetooth LE based OBD2 adapters\n\n"
                        + "* 'Access files and photos' - This permission is used so the app can import and export various bits of data "
                        + "such as sensor lists, dashboard files, customisable themes, trip logs and so forth");
                // Show permissions dialog
                PermissionCallback permissionCallback = (PermissionCallback) argument;
                // The dialog is shown from the UI thread by PermissionRequestTask, which receives
                // the front page, the callback in argument, the message and the title.
                AppState.uiHandler.post(new PermissionRequestTask((FrontPage) target, permissionCallback, permissionRequest, title));
                break;

            case 13:
                shutdownApp();
                break;

            case 14:
                try {
                    // The type field of target supplies the notification id, and argument is the
                    // Notification; failures are logged.
                    NotificationUpdateTask holder = (NotificationUpdateTask) target;
                    AppState.notificationManager.notify(holder.type, (Notification) argument);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                break;

            case 15:
                try {
                    // Walks from the listener to its dialog runnable and then to the task source
                    // to reach the map screen. It then loads the chosen log file with a null
                    // second argument and true; failures are logged.
                    DialogRunnable holder = (DialogRunnable) ((ItemClickListener) target).self;
                    MapTrack track = (MapTrack) holder.task.source;
                    track.loadTrip((LogFileInfo) argument, null, true);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                break;

            case 16:
                // Add the result to the list
                ModeFiveActivity mode = (ModeFiveActivity) target;
                // Appends one result and notifies the adapter. If the loading overlay is showing,
                // it is updated asynchronously.
                mode.adapter.items.add((LabelSpec) argument);
                mode.adapter.notifyDataSetChanged();
                scrollToMiddle = mode.loadingOverlay != null && mode.loadingOverlay.getShowing();
                if (scrollToMiddle) {
                    mode.loadingOverlay.setVisibilityAsync(true);
                }
                break;

            case 17:
                // Replace the list contents
                ModeFiveActivity mode2 = (ModeFiveActivity) target;
                // A new Vector replaces the old list. notifyDataSetChanged runs once after the
                // swap and once after each added item.
                mode2.adapter.items = new Vector<>();
                mode2.adapter.notifyDataSetChanged();
                for (LabelSpec result : (Vector<LabelSpec>) argument) {
                    mode2.adapter.items.add(result);
                    mode2.adapter.notifyDataSetChanged();
                }
                break;

            case 18:
                AlertDialog d4 = (AlertDialog) ((ScheduledActionTask) target).payload;
                d4.setMessage((String) argument);
                break;

            case 19:
                // The target field of the ActionTask is the profile screen whose protocol label
                // receives the string.
                ProfileActivity act = (ProfileActivity) ((ActionTask) target).target;
                TextView protocolText = (TextView) act.findViewById(R.id.protocoltext);
                protocolText.setText((String) argument);
                break;

            case 20:
                // Passes target to the consumer held in argument.
                ResultConsumer consumer = (ResultConsumer) argument;
                consumer.accept(target);
                break;

            case 21:
                // Same as case 6, except that target is the loader itself and argument is the
                // typeface.
                FontLoader loader2 = (FontLoader) target;
                Object mutex2 = argument;
                loader2.apply((android.graphics.Typeface) mutex2);
                break;

            case 22:
                try {
                    // Posts one string through the uploader. pendingCount is decremented in
                    // finally, so the item counts as handled even when posting throws.
                    UploadQueueThread writer = (UploadQueueThread) target;
                    writer.uploader.postData((String) argument);
                } catch (Throwable t) {
                    // Ignored
                    t.getMessage();
                } finally {
                    // Mark the message as handled
                    ((UploadQueueThread) target).pendingCount.decrementAndGet();
                }
                break;

            // Target is the theme screen; case 24 reaches the same adapter through the fetch
            // task's management field.
            case 23:
                ((ThemeManagement) target).themeAdapter.addTheme((MeterTheme) argument);
                break;

            case 24:
                ((ThemeListFetchTask) target).management.themeAdapter.addTheme((MeterTheme) argument);
                break;

            case 25:
                try {
                    // Waits 300 ms, then shows the string as a long toast on the theme screen; any
                    // failure is swallowed.
                    String xx = (String) argument;
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ignored) {
                    }
                    Toast.makeText((ThemeManagement) target, xx, Toast.LENGTH_LONG).show();
                } catch (Throwable t) {
                }
                break;

            case 26:
                try {
                    // Waits 95 seconds before the check; an interrupt only ends the wait early.
                    Thread.sleep(95000);
                } catch (InterruptedException ignored) {
                }
                try {
                    // Runs the check only while the static started flag is still false, then sets
                    // the flag so later runs skip it. If reading the file throws, the flag stays
                    // false.
                    if (!Torque.started) {
                        // Compute the Adler-32 checksum of the file and pass it on in hex
                        Adler32 checksum = new Adler32();
                        File file = (File) argument;
                        FileInputStream fileStream = new FileInputStream(file);
                        InputStream in = new BufferedInputStream(fileStream);
                        // Reads in blocks of 10000 bytes and feeds only the bytes actually read.
                        // For example, a 25000-byte file is processed as 10000, 10000 and 5000.
                        byte[] buffer = new byte[10000];
                        while (true) {
                            int read = in.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            checksum.update(buffer, 0, read);
                        }
                        fileStream.close();
                        new ChecksumValidator();
                        // The checksum is passed as lowercase hex with no padding; for example,
                        // 255 becomes "ff".
                        ChecksumValidator.check(Long.toString(checksum.getValue(), 16));
                    }
                    Torque.started = true;
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                break;

            case 27:
                // Argument is a progress dialog, which is dismissed in the finally block whatever
                // happens.
                ProgressDialog dlg = (ProgressDialog) argument;
                SoundPickerPreference settingsHolder = (SoundPickerPreference) target;
                try {
                    TorqueSettings settings = settingsHolder.settings;
                    HashMap<String, String> hash = settings.getRingtoneChoices(settings);
                    // Two extra slots hold the built-in alarms at indexes 0 and 1, and ringtone
                    // names and files fill from index 2. For example, 3 ringtones give arrays of
                    // length 5 with entries at 2, 3 and 4.
                    String[] strValues = new String[hash.size()+2];
                    String[] files = new String[hash.size()+2];

                    Iterator<String> iterator = hash.keySet().iterator();
                    int x2 = 2;
                    while (iterator.hasNext()) {
                        strValues[x2] = iterator.next();
                        files[x2] = hash.get(strValues[x2]);
                        x2++;
                    }

                    strValues[0] = Translator.translate("Default Alarm (Loud)");
                    strValues[1] = Translator.translate("Default Alarm (Quieter)");
                    files[0] = "alarm.wav";
                    files[1] = "alarmquiet.wav";
                    // Both arrays go to DialogTask kind 12 on the settings screen's handler.
                    settingsHolder.settings.uiHandler.post(new DialogTask(this, strValues, files, 12));
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                } finally {
                    DialogUtils.dismissDialog(dlg);
                }
                // BackgroundTask kind 20 is posted even when loading the choices failed.
                settingsHolder.settings.uiHandler.post(new BackgroundTask(20, settingsHolder));
                break;

            case 28:
                stopBleScan();
                break;

            default:
                try {
                    // Mirrors stopBleScan, but reads a BluetoothConnector and refreshes with only
                    // the third device source set.
                    BluetoothConnector connector = (BluetoothConnector) argument;
                    if (connector.serialPort != null && connector.serialPort.bluetoothAdapter != null) {
                        connector.serialPort.bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) connector.serialPort);
                    }
                    connector.connecting = false;
                    TorqueSettings settings2 = ((AdapterScanTask) target).owner.settings;
                    settings2.refreshBluetoothDevices(null, null, settings2.cntDeviceSource);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                break;
        }
    }
}
