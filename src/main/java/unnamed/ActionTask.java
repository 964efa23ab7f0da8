/*
 * Runs one of many periodic or long-lived background jobs, chosen by an integer kind, against a
 * target object supplied at construction. Most kinds do one short step per timer tick: sensor
 * refreshes, adapter status polling, floating gauge updates, a spinner rotation, log writes, a
 * protocol label, a script list sync, one dashboard frame, or a trip and fuel tick. Kind 3
 * (benchmark) and kind 5 (GPS) instead loop inside run until a stop flag on their target is set,
 * so they hold the calling thread for their whole life. Results go back through shared static
 * state in AppState and FrontPage, or through handlers that post work to the UI thread.
 */
package unnamed;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.soltetec.torque.adapter.AdapterStatusActivity;
import org.soltetec.torque.benchmark.BenchmarkActivity;
import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.Widget;

/**
 * The target must be an instance of the type that the branch for kind casts it to. Kinds 0 to 11
 * each have their own branch, and any other value falls to the trip recorder branch.
 */
public final class ActionTask extends TimerTask {
    /**
     * Chooses the branch in run. It is fixed for the life of the task.
     */
    public final int kind;
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each branch casts target to the type it expects. Most branches catch Throwable and pass it
     * to ErrorReporter, so a failed tick is logged and the next tick still runs.
     */
    @Override
    public void run() {
        switch (this.kind) {
            // Kinds 0 and 2 only forward the tick to the sensor object. Any exception from those
            // calls is not caught here.
            case 0:
                ((TiltTracker) this.target).refreshSensors();
                return;
            // Polls the adapter status screen. The heavier refresh is rate-limited, while one PID
            // request is queued on every tick.
            case 1:
                AdapterStatusActivity activity = (AdapterStatusActivity) this.target;
                try {
                    // Refreshes at most once per 1500 ms. For example, with lastPollTime at 0, a
                    // tick at 1600 refreshes and stores 1600, and the next refresh needs a time
                    // above 3100. The background task runs first, then a runnable is posted to the
                    // activity's handler for the UI thread.
                    if (System.currentTimeMillis() > activity.lastPollTime + 1500) {
                        activity.lastPollTime = System.currentTimeMillis();
                        DialogUtils.runInBackground(new BackgroundTask(1, activity));
                        activity.handler.post(new TaskRunnable2(0, activity));
                    }
                    ConnectionState conn = AppState.connection;
                    conn.getClass();
                    // Clears poll state so that only the one PID chosen below is requested on this
                    // tick.
                    ConnectionState.clearPollState();
                    // Priority order is 13, 12, 16, 11, 14, 7, 10, 35, and only the first
                    // supported PID is requested. PIDs 16 and 11 are checked through AppState, the
                    // rest through the connection with a second argument of 0.
                    if (conn.isPidSupported(13, 0)) {
                        AppState.requestPid(13);
                    } else if (conn.isPidSupported(12, 0)) {
                        AppState.requestPid(12);
                    } else if (AppState.isPidSupported(16)) {
                        AppState.requestPid(16);
                    } else if (AppState.isPidSupported(11)) {
                        AppState.requestPid(11);
                    } else if (conn.isPidSupported(14, 0)) {
                        AppState.requestPid(14);
                    } else if (conn.isPidSupported(7, 0)) {
                        AppState.requestPid(7);
                    } else if (conn.isPidSupported(10, 0)) {
                        AppState.requestPid(10);
                    } else if (conn.isPidSupported(35, 0)) {
                        AppState.requestPid(35);
                    }
                    return;
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    return;
                }
            case 2:
                ((OrientationSensor) this.target).refresh();
                return;
            // Measures how many OBD replies per second the link achieves and reports that rate to
            // the activity until activity2.finished is set.
            case 3:
                BenchmarkActivity activity2 = (BenchmarkActivity) this.target;
                long startTime = SystemClock.elapsedRealtime();
                boolean waitingForResponse = false;
                float valueCount = 0.0f;
                ConnectionState conn3 = AppState.connection;
                // Each pass may close a measuring window, then sends at most one command. The loop
                // ends only through the finished flag.
                while (true) {
                    boolean stop = activity2.finished;
                    if (stop) {
                        break;
                    }
                    try {
                        long diff = SystemClock.elapsedRealtime() - startTime;
                        // A window closes after 250 ms, or early once more than 10 replies arrived
                        // and over 100 ms passed. For example, 30 replies in 150 ms scale to
                        // 30/150*250 = 50 per quarter second, reported as 200 per second.
                        if (diff >= 250 || (valueCount > 10.0f && diff > 100)) {
                            // Scale the response count to a quarter-second window
                            valueCount = (valueCount / ((float) diff)) * 250.0f;
                            if (valueCount > 0.0f) {
                                activity2.updateProgress(valueCount * 4.0f);
                            }
                            // The finally block resets the count even if clearPollState throws, so
                            // the next window starts from zero.
                            try {
                                startTime = SystemClock.elapsedRealtime();
                                conn3.getClass();
                                ConnectionState.clearPollState();
                            } finally {
                                valueCount = 0.0f;
                            }
                        }
                        // Handles three phases: a start phase that resets the run, a measuring
                        // phase, and waiting while the link is down.
                        if (conn3 != null && conn3.isConnected()) {
                            if (!waitingForResponse) {
                                // A run starts only when the connection reports a zero count for
                                // the "benchmark" flag. The start clears samples and raw values,
                                // seeds a new rolling average with 0, and sends "ATI" as the first
                                // command.
                                if (conn3.getFlagCount("benchmark") == 0) {
                                    waitingForResponse = true;
                                    activity2.samples.clear();
                                    activity2.rawValues.clear();
                                    activity2.resetBenchmark();
                                    activity2.progress.setActivated(true);
                                    activity2.progressValue = 0.0f;
                                    activity2.rollingAverage = new RollingAverage();
                                    activity2.rollingAverage.addSample(0.0f);
                                    conn3.sendCommand(null, "ATI");
                                }
                            } else {
                                // When connection.extended is set, "1" is appended to each
                                // request.
                                String suffix = AppState.connection.extended ? "1" : "";
                                String[] result = null;
                                // Mode 01 PID 0D (vehicle speed) is preferred, with 0C (engine
                                // RPM) as the fallback. If neither is supported, result stays null
                                // and the null branch below runs.
                                if (AppState.isPidSupported(13)) {
                                    result = conn3.sendCommand(null, "010D" + suffix);
                                } else if (AppState.isPidSupported(12)) {
                                    result = conn3.sendCommand(null, "010C" + suffix);
                                }
                                // A reply containing "41", the positive response to a mode 01
                                // request, counts as one successful round trip.
                                if (result != null && result.length > 0 && result[0].contains("41")) {
                                    valueCount += 1.0f;
                                } else if (result != null) {
                                    try {
                                        Thread.sleep(140);
                                    } catch (InterruptedException e) {
                                    }
                                    startTime = SystemClock.elapsedRealtime();
                                    valueCount = 0.0f;
                                } else {
                                    try {
                                        conn3.setFlag("benchmark", false);
                                        try {
                                            Thread.sleep(500);
                                        } catch (Throwable th3) {
                                        }
                                    } catch (Throwable th2) {
                                        ErrorReporter.logThrowable(th2);
                                    }
                                    waitingForResponse = false;
                                }
                            }
                        } else {
                            // While disconnected, it polls every 100 ms and keeps moving the
                            // window start, so idle time is never counted.
                            try {
                                Thread.sleep(100);
                            } catch (Throwable th4) {
                            }
                            startTime = SystemClock.elapsedRealtime();
                        }
                    } catch (Throwable th5) {
                        // Any failure in a pass is logged and followed by a 100 ms pause, and the
                        // loop goes on.
                        ErrorReporter.logThrowable(th5);
                        try {
                            Thread.sleep(100);
                        } catch (Throwable th6) {
                        }
                    }
                }
                // Runs once finished is set, so the "benchmark" flag is not left set after the
                // screen stops.
                try {
                    conn3.setFlag("benchmark", false);
                    return;
                } catch (Throwable th7) {
                    ErrorReporter.logThrowable(th7);
                    return;
                }
            // Updates every floating gauge widget from a snapshot of the entries. It binds widgets
            // to PIDs that have not been resolved yet.
            case 4:
                FloatingDisplay display = (FloatingDisplay) this.target;
                try {
                    for (DisplayEntry entry : (List<DisplayEntry>) FloatingDisplayManager.snapshotEntries()) {
                        Widget w = entry.widget;
                        w.loadBitmap();
                        // Only the first entry of a pass can see visible as true, because visible
                        // is cleared at the end of each entry. Only that widget is reset to zero.
                        if (display.visible) {
                            w.setValue(0.0d, 0L);
                        }
                        PID pid = w.pid;
                        Object v = null;
                        long nowTime = 0L;
                        // A widget without a PID but with a key searches the full PID list.
                        // Without a key, or before upTime, it reads the value stored in AppState
                        // under pidCode.
                        if (pid == null) {
                            if (w.pidKey != null && System.currentTimeMillis() > display.upTime) {
                                display.dragging = true;
                                for (PID p : PidRegistry.getFullPids()) {
                                    // A match on "name/mode" (for example name X and mode 1 match
                                    // key "X/1") copies the unit, range, category and scale, then
                                    // stops the search.
                                    if (w.pidKey.equals(p.name + "/" + p.mode)) {
                                        w.setUnit(p.units);
                                        w.minValue = w.defaultMin = p.minValue;
                                        w.maxValue = w.defaultMax = p.maxValue;
                                        w.setCategory(p.category);
                                        w.setScale(p.getScale());
                                        w.attachPid(p);
                                        break;
                                    } else if (PLXPID.class.equals(p.getClass()) && p.pid == w.pidCode) {
                                        w.attachPid(p);
                                    } else if (ArduinoPID.class.equals(p.getClass()) && p.pid == w.pidCode) {
                                        w.attachPid(p);
                                    } else if (AccessoryPID.class.equals(p.getClass()) && p.pid == w.pidCode) {
                                        w.attachPid(p);
                                    }
                                }
                                // A pass that searched shows no value. nowTime 0 differs from a
                                // real timestamp, so the widget is zeroed once.
                                v = null;
                                nowTime = 0;
                            } else {
                                v = AppState.getPidValue(w.pidCode);
                                nowTime = AppState.getValueTime(w.pidCode);
                            }
                        } else {
                            v = pid.getValue(true);
                            nowTime = pid.valueTime;
                        }
                        // The widget is updated only when the value's timestamp changes, so
                        // repeated ticks on the same reading do not redraw it.
                        if (nowTime != w.lastValueTime) {
                            w.lastValueTime = nowTime;
                            if (v != null) {
                                Object value = v;
                                display.lastX = ((Number) value).floatValue();
                                // NaN shows as zero. Float.MAX_VALUE marks the reading as
                                // unavailable, and the widget is zeroed and flagged.
                                if (!Float.isNaN(display.lastX)) {
                                    if (display.lastX != Float.MAX_VALUE) {
                                        w.unavailable = false;
                                        w.setValue((double) display.lastX, nowTime);
                                    } else {
                                        w.unavailable = true;
                                        w.setValue(0.0d, 0L);
                                    }
                                } else {
                                    w.setValue(0.0d, 0L);
                                }
                            } else {
                                w.setValue(0.0d, 0L);
                            }
                        }
                        display.visible = false;
                        // After a search, the next search is held off for 2 s. For example, a
                        // search at 10000 sets upTime to 12000.
                        if (display.dragging) {
                            display.upTime = System.currentTimeMillis() + 2000;
                            display.dragging = false;
                        }
                    }
                    return;
                } catch (Throwable th8) {
                    ErrorReporter.logThrowable(th8);
                    return;
                }
            // Reads an external Bluetooth GPS for as long as gps.stopping stays false,
            // reconnecting after each failure or end of stream.
            case 5:
                // Gives this thread a Looper. Looper.prepare throws if the thread already has one.
                Looper.prepare();
                GpsTracker gps = (GpsTracker) this.target;
                gps.getClass();
                CompatHelper logger = AppState.logger;
                // These buffers and counters sit outside the reconnect loop, so their binary-frame
                // state carries over between connections. inVboxFrame is never cleared once set.
                int[] vboxBuffer = new int[300];
                int[] vboxPayload = new int[200];
                boolean inVboxFrame = false;
                int vboxOffset = 0;
                int vboxLen = 0;
                while (!gps.stopping) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e2) {
                    }
                    try {
                        // Without a "gps" adapter, the task logs the fact and ends for good.
                        gps.dataSource = AdapterManager.getAdapter("gps");
                        if (gps.dataSource == null) {
                            logger.addLogLine("There is no bluetooth hardware");
                            return;
                        }
                        // Polls every 2 s until Bluetooth is enabled. gps.stopping is not checked
                        // during this wait.
                        if (!gps.dataSource.isEnabled()) {
                            FrontPage.statusMessage = Translator.translate("Bluetooth not enabled!(Sleeping...)");
                            while (!gps.dataSource.isEnabled()) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex) {
                                }
                            }
                        }
                        // The default "None" means no device was chosen. Then no connection is
                        // attempted, the streams are closed, and the loop retries after 1500 ms.
                        String btName = FrontPage.getStringPref("gpsBluetoothAddress", "None");
                        gps.streamOpen = true;
                        logger.addLogLine("Connecting to GPS via bluetooth...");
                        boolean connected = false;
                        if (!btName.equals("None")) {
                            logger.addLogLine("Connecting to: " + btName);
                            FrontPage.statusMessage = Translator.translate("Connecting to external GPS...");
                            if (gps.stopping) {
                                return;
                            }
                            try {
                                // The streams are stored on gps so that closeStreams can release
                                // them after a failure or at the end of the iteration.
                                Connection bc = gps.dataSource.connect(btName, "");
                                gps.outputStream = bc.getOutputStream();
                                gps.inputStream = bc.getInputStream();
                                gps.dataReader = bc;
                                connected = true;
                            } catch (Throwable th9) {
                                logger.logException(th9);
                                FrontPage.statusMessage = Translator.translate("GPS Adapter not found, retrying...");
                                gps.closeStreams();
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException ex) {
                                }
                            }
                        }
                        StringBuilder nmeaBuffer = new StringBuilder(1000);
                        // The read loop ends only on end of stream in binary mode or on an
                        // exception, which the outer catch handles.
                        if (connected) {
                            DataInputStream in = new DataInputStream(gps.inputStream);
                            while (true) {
                                if (inVboxFrame) {
                                    // Binary VBOX stream: frames start with "$VBSPT$,"
                                    int read = gps.inputStream.read();
                                    // End of stream clears vboxMode and leaves the read loop for
                                    // closeStreams and a reconnect.
                                    if (read == -1) {
                                        gps.vboxMode = false;
                                        break;
                                    }
                                    nmeaBuffer.append((char) read);
                                    // The raw buffer holds 300 bytes. On overflow, the text and
                                    // counters are cleared, and the byte just read is dropped with
                                    // them.
                                    if (vboxLen >= 300) {
                                        nmeaBuffer.delete(0, nmeaBuffer.length());
                                        vboxOffset = 0;
                                        vboxLen = 0;
                                    } else {
                                        vboxLen++;
                                        vboxBuffer[vboxLen - 1] = read;
                                    }
                                    // vboxOffset is the index in vboxBuffer of nmeaBuffer's first
                                    // character. Each leading character that is not '$' is
                                    // dropped, and the offset advances with it.
                                    if (nmeaBuffer.length() > 1) {
                                        if (nmeaBuffer.charAt(0) != '$') {
                                            nmeaBuffer.deleteCharAt(0);
                                            vboxOffset++;
                                        } else if (nmeaBuffer.length() > 15) {
                                            if (nmeaBuffer.charAt(1) != 'V' || nmeaBuffer.charAt(2) != 'B' || nmeaBuffer.charAt(3) != 'S' || nmeaBuffer.charAt(4) != 'P' || nmeaBuffer.charAt(5) != 'T' || nmeaBuffer.charAt(6) != '$' || nmeaBuffer.charAt(7) != ',') {
                                                nmeaBuffer.deleteCharAt(0);
                                                vboxOffset++;
                                            } else if (nmeaBuffer.charAt(nmeaBuffer.length() - 1) == '$' && nmeaBuffer.charAt(nmeaBuffer.length() - 2) == 'T' && nmeaBuffer.charAt(nmeaBuffer.length() - 3) == 'P' && nmeaBuffer.charAt(nmeaBuffer.length() - 4) == 'S' && nmeaBuffer.charAt(nmeaBuffer.length() - 5) == 'B' && nmeaBuffer.charAt(nmeaBuffer.length() - 6) == 'V' && nmeaBuffer.charAt(nmeaBuffer.length() - 7) == '$') {
                                                // The next frame header has arrived, so the current frame is complete
                                                if (vboxLen >= 200) {
                                                    vboxLen = 199;
                                                }
                                                // The length is clamped so the copy fits the
                                                // 200-slot payload. For example, vboxLen 250 becomes
                                                // 199, and with vboxOffset 2 this copies 197 bytes
                                                // starting at index 2.
                                                System.arraycopy(vboxBuffer, vboxOffset, vboxPayload, 0, vboxLen - vboxOffset);
                                                gps.parseVboxBinary(vboxPayload);
                                                // Keeps only the trailing 7-character header as the
                                                // start of the next frame, so vboxLen becomes 7.
                                                nmeaBuffer.delete(0, nmeaBuffer.length() - 7);
                                                vboxOffset = 0;
                                                vboxLen = nmeaBuffer.length();
                                            }
                                        }
                                    }
                                } else {
                                    String line = in.readLine();
                                    // A line starting with "$VBSPT$" switches to binary framing.
                                    // It does not go through the NMEA parsers.
                                    if (line.startsWith("$VBSPT$")) {
                                        inVboxFrame = true;
                                        continue;
                                    }
                                    try {
                                        // GP, GL and GN talker IDs are handled the same way. An
                                        // RMC sentence also sets vboxMode. A parse failure is
                                        // logged for that line only.
                                        if (line.startsWith("$GPRMC") || line.startsWith("$GLRMC") || line.startsWith("$GNRMC")) {
                                            gps.parseRmcSentence(line);
                                            gps.vboxMode = true;
                                        } else if (line.startsWith("$GPGSV") || line.startsWith("$GLGSV") || line.startsWith("$GNGSV")) {
                                            gps.parseRecordFields(line);
                                        } else if (line.startsWith("$GPGGA") || line.startsWith("$GLGGA") || line.startsWith("$GNGGA")) {
                                            gps.parseStatusSentence(line);
                                        }
                                    } catch (Throwable th10) {
                                        ErrorReporter.logThrowable(th10);
                                    }
                                }
                            }
                        }
                    } catch (Throwable th11) {
                        // A connection or read failure waits 1500 ms before the error is logged,
                        // and then the streams are closed.
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException ex2) {
                        }
                        ErrorReporter.logThrowable(th11);
                    }
                    gps.closeStreams();
                }
                return;
            // Advances a spinner by one degree per tick and wraps past 360 to 0. postInvalidate
            // asks for a redraw from this non-UI thread.
            case 6:
                LoadingOverlayView loader = (LoadingOverlayView) this.target;
                loader.rotation++;
                if (loader.rotation > 360) {
                    loader.rotation = 0;
                }
                loader.postInvalidate();
                return;
            case 7:
                try {
                    // Writes a log line on this timer only when synchronous logging is off.
                    if (!FrontPage.getBooleanPref("synchronousLog", false)) {
                        ((TrackLogger) this.target).writeLogLine();
                        return;
                    }
                    return;
                } catch (Throwable th12) {
                    ErrorReporter.logThrowable(th12);
                    return;
                }
            case 8:
                drawFrame();
                return;
            case 9:
                try {
                    ConnectionState.connect((ConnectionState) this.target);
                    return;
                } catch (Throwable th13) {
                    ErrorReporter.logThrowable(th13);
                    return;
                }
            // Builds the label for the protocol preference. The current protocol name is appended
            // only when connected and the protocol number is from 2 to 19. The text is posted to
            // the activity's handler so the UI thread applies it.
            case 10:
                try {
                    String preference = Translator.translate("Preferred OBD2 Protocol");
                    if (AppState.connection.isConnected() && AppState.connection.protocol > 1 && AppState.connection.protocol < 20) {
                        ConnectionState connection = AppState.connection;
                        connection.getClass();
                        preference = preference + " - Current:" + ConnectionState.getProtocolName(AppState.connection.protocol);
                    }
                    ((ProfileActivity) this.target).handler.post(new TaskRunnable(this, preference, 19));
                    return;
                } catch (Throwable th14) {
                    ErrorReporter.logThrowable(th14);
                    return;
                }
            case 11:
                ScriptListAdapter adapter = (ScriptListAdapter) this.target;
                try {
                    // Takes the task manager's list directly. A refresh is posted only when the
                    // count changes, so an edit that keeps the size the same is not signalled.
                    int originalCount = adapter.scripts.size();
                    adapter.scripts = (ArrayList) TaskManager.getInstance().tasks;
                    if (adapter.scripts.size() != originalCount) {
                        adapter.handler.post(new BackgroundTask(14, this));
                    }
                    return;
                } catch (Throwable th15) {
                    ErrorReporter.logThrowable(th15);
                    return;
                }
            // Every other kind runs one trip tick: trip time, optional fuel totals, log rows, and
            // a check every 6 s of whether to record.
            default:
                TripRecorder recorder = (TripRecorder) this.target;
                try {
                    // The trip's time in seconds. With "Log trip fuel consumed" on, the fuel burnt
                    // since the last tick (fuelStart) from the ECU's fuel rate (01 5E, L/h), else
                    // from mass air flow (01 10, g/s) over the air-fuel ratio and the fuel's g/L.
                    long now = System.currentTimeMillis();
                    AppState.setPidValue(16716390, (now - AppState.tripStart) / 1000.0);
                    if (FrontPage.getBooleanPref("tripFuelUsed", false)) {
                        VehicleProfile profile = AppState.getVehicleProfile();
                        Double rate = (Double) AppState.getPidValue(0x5E);
                        Double airFlow = rate == null ? (Double) AppState.getPidValue(0x10) : null;
                        // For example, 20 g/s of air with fuelType other than 1 gives
                        // 20*3600/(14.7*745) ≈ 6.57 L/h. fuelType 1 uses 14.5 and 832 instead.
                        if (airFlow != null) rate = airFlow * 3600 / (profile.fuelType == 1 ? 14.5 * 832 : 14.7 * 745);
                        // Integrates the rate over the elapsed milliseconds. 6.57 L/h over 1000 ms
                        // adds about 0.0018 L. The cost PID is the total multiplied by the
                        // profile's fuel cost.
                        if (rate != null) AppState.fuelUsed += rate * (now - AppState.fuelStart) / 3600000.0;
                        AppState.setPidValue(16716401, AppState.fuelUsed);
                        AppState.setPidValue(16716380, AppState.fuelUsed * profile.fuelCost);
                    }
                    // fuelStart moves on every tick even with the fuel option off, so turning it
                    // on later does not count the time that has passed.
                    AppState.fuelStart = now;
                    // When paused is true, a row is written on each tick. Otherwise the tick just
                    // sleeps for 1 s.
                    if (recorder.paused) {
                        recorder.writeLogRow();
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (Throwable th16) {
                        }
                    }
                    // Every 6 s, paused is set true only when the tripRecording preference
                    // (default true) is on and the link is connected. When true, the profile is
                    // saved.
                    if (System.currentTimeMillis() > recorder.sampleTime + 6000) {
                        recorder.sampleTime = System.currentTimeMillis();
                        recorder.paused = (!FrontPage.getBooleanPref("tripRecording", true) || !AppState.connection.isConnected()) ? false : true;
                        if (recorder.paused) {
                            TripRecorder.saveProfile();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th17) {
                    ErrorReporter.logThrowable(th17);
                    return;
                }
        }
    }

    /**
     * Draws one dashboard frame and then sleeps for frameBoost ms. frameBoost rises by 2 on each
     * normal draw, up to 50, and drops to -16 when Widget.skipDelay asks for an immediate frame.
     * The 60 s resource release at the end is skipped by the early return.
     */
    private void drawFrame() {
        boolean skip = Widget.skipDelay;
        try {
            DashboardScreen dash = (DashboardScreen) this.target;
            SurfaceHolder holder = dash.holder;
            // Nothing is drawn until the surface exists, setup is done, and the screen is not
            // paused.
            if (holder == null || dash.needsSetup || !dash.surfaceReady || dash.paused) {
                return;
            }
            dash.lastDrawTime = System.currentTimeMillis();
            // While the front page animates, a frame is drawn only after 120 ms since the last one
            // or when frameBoost is 10 or less. Otherwise the else branch only sleeps.
            if (skip || !FrontPage.animating || dash.lastDrawTime >= dash.lastFrameTime + 120 || dash.frameBoost <= 10) {
                // For example, after a skip sets -16, eight normal frames bring frameBoost back to
                // 0, and none of them sleep afterward.
                if (!skip) {
                    if (dash.frameBoost < 50) {
                        dash.frameBoost += 2;
                    }
                } else if (dash.frameBoost > -16) {
                    dash.frameBoost = -16;
                }
                if (FrontPage.animating && dash.frameBoost > 10) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                dash.drawing = true;
                // Takes the holder's monitor before the surface's monitor. Paused and surfaceReady
                // are checked again under the locks because they can change while waiting.
                synchronized (holder) {
                    synchronized (dash.surface) {
                        if (!dash.paused) {
                            if (dash.surfaceReady) {
                                try {
                                    // A hardware canvas is used on API 27 (O_MR1) and later, and a
                                    // software canvas before that.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                        dash.canvas = holder.lockHardwareCanvas();
                                    } else {
                                        dash.canvas = holder.lockCanvas(null);
                                    }
                                    if (dash.canvas == null) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e2) {
                                        }
                                    }
                                    // Errors from onDraw are caught here, so lastFrameTime is
                                    // still updated and the canvas is still posted.
                                    if (dash.canvas != null && !dash.paused) {
                                        try {
                                            dash.onDraw(dash.canvas);
                                        } catch (Throwable th2) {
                                            ErrorReporter.logThrowable(th2);
                                        }
                                    }
                                    dash.lastFrameTime = dash.lastDrawTime;
                                } catch (Throwable th) {
                                    ErrorReporter.logThrowable(th);
                                } finally {
                                    // Posts only a canvas that was locked. Leaving it locked would
                                    // block later lockCanvas calls.
                                    if (!(dash.canvas == null)) {
                                        try {
                                            holder.unlockCanvasAndPost(dash.canvas);
                                        } catch (Throwable th3) {
                                            ErrorReporter.logThrowable(th3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Throttle drawing while the front page is animating
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            dash.drawing = false;
            // Without window focus, frames are spaced at least 30 ms apart.
            if (!dash.torque.hasWindowFocus() && dash.frameBoost < 30) {
                dash.frameBoost = 30;
            }
            // A skip or a non-positive frameBoost clears skipDelay with no pause. Otherwise the
            // thread sleeps frameBoost ms, which sets the frame rate.
            if (skip) {
                Widget.skipDelay = false;
            } else if (dash.frameBoost <= 0) {
                Widget.skipDelay = false;
            } else {
                try {
                    Thread.sleep((long) dash.frameBoost);
                } catch (Throwable th4) {
                }
            }
        } catch (Throwable th5) {
            ErrorReporter.logThrowable(th5);
            ((DashboardScreen) this.target).drawing = false;
        }
        // At most once per 60 s, releaseResources is called and the deadline is pushed 60000 ms
        // past now.
        long now = SystemClock.elapsedRealtime();
        DashboardScreen dash = (DashboardScreen) this.target;
        if (now > dash.sleepDeadline) {
            dash.sleepDeadline = 60000 + now;
            dash.releaseResources();
        }
    }
}
