/*
 * Runs one of a fixed set of unrelated jobs, picked by the taskId given at construction, with
 * target cast to the type that job needs. The jobs include setting up sensor polling timers,
 * matching the connected adapter's name, starting BLE scans, loading emoji font metadata, opening
 * the overlay permission screen, refreshing script lists, preparing upload files and writing a
 * trip-log readme. Most branches catch every Throwable and pass it to ErrorReporter.logThrowable,
 * so a failing job ends quietly. The emoji branch reports to its callback instead.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.provider.Settings;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.UUID;
import java.util.Vector;

import org.soltetec.torque.adapter.AdapterStatusActivity;
import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.scripting.functions.ScriptDialog;
import org.soltetec.torque.theme.ThemeManagement;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 20 each have their own case, and any other value
     * writes the trip-log readme.
     */
    public final int taskId;
    /**
     * The object the chosen branch casts and acts on. Its required type depends on taskId, and a
     * wrong type throws ClassCastException before the branch's try block is reached, so the
     * exception escapes run().
     */
    public final Object target;

    public BackgroundTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        switch (taskId) {
            case 0:
                TiltTracker tracker = (TiltTracker) this.target;
                try {
                    // From Android R the sensor service comes from an attribution context tagged
                    // "accelerometer", so sensor use is attributed to that tag; older releases use
                    // the plain app context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        tracker.sensorManager = (SensorManager) AndroidUtils.appContext.createAttributionContext("accelerometer").getSystemService(Context.SENSOR_SERVICE);
                    } else {
                        tracker.sensorManager = (SensorManager) AndroidUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
                    }
                    AppState.setFlag(16716320);
                    if (tracker.sensorManager != null) {
                        tracker.refreshSensors();
                        // Any earlier timer is cancelled before a new one is made, so rerunning
                        // this task does not leave the old timer firing alongside the new one.
                        Timer cancelTimer = tracker.timer;
                        if (cancelTimer != null) {
                            cancelTimer.cancel();
                        }
                        tracker.timer = new Timer();
                        // The first run comes after 2000 ms, then one follows every 1070 ms.
                        tracker.timer.schedule(new ActionTask(0, tracker), 2000, 1070);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 1:
                String[] adapterNames = AdapterStatusActivity.adapterNames;
                AdapterStatusActivity activity = (AdapterStatusActivity) this.target;
                try {
                    // The checks run in order and each match overwrites adapterType, so a later
                    // match wins. For example, a name equal to both firstAdapterName and
                    // secondAdapterName ends as secondAdapterType.
                    ConnectionState state = AppState.connection;
                    if (state != null) {
                        if ("OBDII to RS232 Interpreter".equals(state.adapterName) && state.adapterVersion.contains("ELM327")) {
                            activity.adapterType = activity.elm327AdapterType;
                        }
                        // The adapter name is upper-cased before comparing, so firstAdapterName
                        // and secondAdapterName match only if they are held in upper case.
                        if (state.getAdapterName() != null && state.getAdapterName().toUpperCase().equals(activity.firstAdapterName)) {
                            activity.adapterType = activity.firstAdapterType;
                        }
                        if (state.getAdapterName() != null && state.getAdapterName().toUpperCase().equals(activity.secondAdapterName)) {
                            activity.adapterType = activity.secondAdapterType;
                        }
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 2:
                UUID uuid = BLESerialPort.serviceUuid;
                BLESerialPort btPort = (BLESerialPort) this.target;
                try {
                    // The scan starts only when the port already holds an adapter, and the port
                    // itself is passed as the second argument.
                    BluetoothAdapter adapter = btPort.bluetoothAdapter;
                    if (adapter != null) {
                        BluetoothCompat.startLeScan(adapter, btPort);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 3:
                OrientationSensor sensor = (OrientationSensor) this.target;
                try {
                    // The service is fetched only when getApiLevel() is above 8. Otherwise
                    // sensorManager keeps its earlier value, and the timer is set up only if that
                    // value is non-null.
                    if (org.soltetec.torque.landing.FrontPage.getApiLevel() > 8) {
                        sensor.sensorManager = (SensorManager) AndroidUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
                    }
                    AppState.setFlag(16716400);
                    if (sensor.sensorManager != null) {
                        sensor.refreshSensors();
                        Timer cancelTimer2 = sensor.timer;
                        if (cancelTimer2 != null) {
                            cancelTimer2.cancel();
                        }
                        sensor.timer = new Timer();
                        // Uses ActionTask kind 2 here; the first run comes after 1500 ms, then one
                        // follows every 2000 ms.
                        sensor.timer.schedule(new ActionTask(2, sensor), 1500, 2000);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 4:
                UUID uuid2 = CentralBLESerialPort.scanServiceUuid;
                CentralBLESerialPort centralPort = (CentralBLESerialPort) this.target;
                try {
                    BluetoothAdapter adapter2 = centralPort.bluetoothAdapter;
                    if (adapter2 != null) {
                        BluetoothCompat.startLeScan(adapter2, centralPort);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 5:
                TaskRunnable2 runnable2 = (TaskRunnable2) this.target;
                try {
                    // The wrapped runnable's own target must be a ScriptInstance. Its stopFunction
                    // runs with the instance's variables and a null second argument.
                    ScriptInstance scriptInstance = (ScriptInstance) runnable2.target;
                    scriptInstance.stopFunction.execute(scriptInstance.variables, null);
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 6:
                // Runs any Runnable so that a Throwable it throws is logged instead of escaping
                // this thread.
                Runnable runnable = (Runnable) this.target;
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 7:
                StringBuilder builder = (StringBuilder) this.target;
                try {
                    // Sends the collected text to CrashReporter, with "nonCriticalDebug.php" as
                    // the second argument.
                    CrashReporter.reportState(builder.toString(), "nonCriticalDebug.php");
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 8:
                EmojiInitializer emojiInitializer = (EmojiInitializer) this.target;
                // With no callback registered the font fetch is skipped entirely; the callback is
                // read under this same lock at every later step.
                synchronized (emojiInitializer.lock) {
                    if (emojiInitializer.callback == null) {
                        return;
                    }
                }
                try {
                    FontEntryUri result = emojiInitializer.fetchFonts();
                    int status = result.statusCode;
                    if (status == 2) {
                        synchronized (emojiInitializer.lock) {
                        }
                    }
                    // Any status other than 0 is thrown here and routed through the catch below to
                    // callback.onError. For example, status 1 yields "fetchFonts result is not OK.
                    // (1)".
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    EmojiRepo metadataRepo;
                    try {
                        // The section is opened below through android.os.Trace, as TraceSections does.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        }
                        Typeface buildTypeface = TypefaceFactory.instance.createFromFonts(emojiInitializer.context, new FontEntryUri[]{result}, 0);
                        MappedByteBuffer openFile = ArrayUtils.mapFile(emojiInitializer.context, result.uri);
                        // Both the typeface and the memory-mapped font file are needed to build
                        // the repository; if either is null the failure goes to onError.
                        if (openFile == null || buildTypeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            }
                            metadataRepo = new EmojiRepo(buildTypeface, EmojiRepo.readMetadata(openFile));
                        } finally {
                            TraceSections.endSection();
                        }
                    } finally {
                        TraceSections.endSection();
                    }
                    // The callback is checked again under the lock because it may have changed
                    // since the first check; a null callback means the result is dropped.
                    synchronized (emojiInitializer.lock) {
                        if (emojiInitializer.callback != null) {
                            emojiInitializer.callback.onCompleted(metadataRepo);
                        }
                    }
                    // finish() runs on both the success and the failure path.
                    emojiInitializer.finish();
                } catch (Throwable throwable) {
                    synchronized (emojiInitializer.lock) {
                        if (emojiInitializer.callback != null) {
                            emojiInitializer.callback.onError(throwable);
                        }
                    }
                    emojiInitializer.finish();
                }
                return;
            case 9:
                StartupTask startupTask = (StartupTask) this.target;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Opens the system screen for this package's overlay permission, only from
                        // Android M. The result returns to the page under request code 23842.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AndroidUtils.appContext.getPackageName()));
                        startupTask.page.startActivityForResult(intent, 23842);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 10:
                ViewTask viewTask = (ViewTask) this.target;
                try {
                    if (FrontPage.showTips) {
                        String startup_setup_vehicle = Translator.translate("Please setup a vehicle profile") + " - " + Translator.translate("You can turn these tips off in the settings");
                        FrontPage.showMessage(1, 1, (FrontPage) viewTask.target, startup_setup_vehicle);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 11:
                ConnectionState state2 = (ConnectionState) this.target;
                try {
                    Context appContext = AndroidUtils.appContext;
                    // The three method names come from ConnectionState.decodeName and are called
                    // reflectively. The first two are no-argument methods on the app context, and
                    // the third is called on the first result with the second result as its single
                    // String argument.
                    Object receiver = Context.class.getMethod(ConnectionState.decodeName("ecrN_ai_ecK_l_ecp"), (Class<?>[]) null).invoke(appContext, (Object[]) null);
                    Object argument = appContext.getClass().getMethod(ConnectionState.decodeName("ecrN_ai_ecL_kc"), (Class<?>[]) null).invoke(appContext, (Object[]) null);
                    Object value = receiver.getClass().getMethod(ConnectionState.decodeName("ecrGlqr_jjcpN_ai_ecL_kc"), String.class).invoke(receiver, argument);
                    // Only the hashCode of the result is kept, and a null result stores -1. Any
                    // failure leaves deviceHash untouched and logs nothing.
                    if (value != null) {
                        state2.deviceHash = value.hashCode();
                    } else {
                        state2.deviceHash = -1;
                    }
                } catch (Throwable throwable) {
                }
                return;
            case 12:
                ((ScriptDialog) this.target).dialog.show();
                return;
            case 13:
                ScriptListAdapter adapter3 = (ScriptListAdapter) this.target;
                try {
                    ArrayList tasks = (ArrayList) TaskManager.getInstance().tasks;
                    // The task manager's list is sorted in place with ItemComparator(2), then
                    // copied into a fresh Vector, so the adapter holds its own list rather than
                    // the manager's.
                    Collections.sort(tasks, new ItemComparator(2));
                    Vector vector = new Vector();
                    adapter3.scripts = vector;
                    vector.addAll(tasks);
                    adapter3.notifyDataSetChanged();
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 14:
                ((ScriptListAdapter) ((ActionTask) this.target).target).notifyDataSetChanged();
                return;
            case 15:
                WebUploader webUploader = (WebUploader) this.target;
                try {
                    // logFile here names a directory called "retrylist.dat" under the base dir.
                    // mkdirs creates it, and both the queue file of the same name and the
                    // temporary upload file are placed inside it.
                    WebUploader.logFile = new File(AndroidUtils.getBaseDir(), "retrylist.dat");
                    WebUploader.logFile.mkdirs();
                    WebUploader.queueFile = new File(WebUploader.logFile, "retrylist.dat");
                    WebUploader.cacheFile = new File(WebUploader.logFile, "retrylistupload.tmp");
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                try {
                    // This try is separate from the file setup, so the socket factory is still
                    // created if the directory setup failed. 30000 is the handshake timeout in
                    // milliseconds, and sessions are cached through SSLSessionCache.
                    webUploader.sslSocketFactory = SSLCertificateSocketFactory.getDefault(30000, new SSLSessionCache(AndroidUtils.appContext));
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 16:
                String title = ThemeManagement.refreshTitle;
                ThemeManagement theme = (ThemeManagement) this.target;
                // Blocks its thread for about ten seconds, calling addCachedThemes once after each
                // one-second sleep. An interrupted sleep is ignored and the loop goes on.
                int attempt = 0;
                while (attempt < 10) {
                    try {
                        Thread.sleep(1000);
                    } catch (Throwable throwable) {
                    }
                    theme.addCachedThemes();
                    attempt += 1;
                }
                return;
            case 17:
                EngineThread reader = (EngineThread) this.target;
                try {
                    // Works as a watchdog: after waiting timeoutMillis it interrupts the reader if
                    // it is still alive; if the reader has already finished, nothing happens.
                    Thread.sleep(reader.timeoutMillis);
                    if (reader.isAlive()) {
                        reader.interrupt();
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 18:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 19:
                // Shows the translated hint, pauses two seconds, then opens the overlay permission
                // screen.
                String message = Translator.translate("Please enable 'Appear on top' in the settings");
                FrontPage.showMessage(1, 1, AndroidUtils.currentActivity, message);
                try {
                    Thread.sleep(2000);
                } catch (Throwable throwable) {
                }
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AndroidUtils.appContext.getPackageName()));
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((ContextWrapper) this.target).startActivity(intent2);
                return;
            case 20:
                SoundPickerPreference.callSuperOnClick((SoundPickerPreference) this.target);
                return;
            default:
                try {
                    // Makes sure the trip-log directory exists and writes the readme only when it
                    // is missing, so an existing readme is never overwritten.
                    TripRecorder.tripLogDir.mkdirs();
                    File file = TripRecorder.readmeFile;
                    if (!file.exists()) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            String str = "Trip Log Files Readme\n" +
                                    "===================\n\n " +
                                    "Please note that the automatic trip logging files are designed for internal use by the app.  \n\n" +
                                    "The units in these files are specifically set and are converted on-the-fly to the users preferred units within Torque when the file is viewed\n\n";
                            // getBytes encodes with the platform default charset.
                            fileOutputStream.write(str.getBytes());
                            fileOutputStream.flush();
                        } catch (Throwable throwable) {
                            ErrorReporter.logThrowable(throwable);
                        } finally {
                            // The stream is closed in finally even when the write fails, and a
                            // failing close is logged as well.
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Throwable throwable) {
                                    ErrorReporter.logThrowable(throwable);
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
        }
    }
}
