/*
 * Runs one of many timer jobs picked by kind, casting target and payload to whatever that job
 * needs. Kinds 0, 7, 8, 9, 10 and 11, and kind 4 while startup is unfinished, act and then cancel
 * the Timer held in target. The other kinds leave it running, except that the widget refresh
 * cancels once its view is hidden. Slow work such as sleeps and adapter commands runs on the timer
 * thread, and most UI updates are posted to a Handler or runOnUiThread. Most failures go to
 * ErrorReporter instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.soltetec.torque.Torque;
import org.soltetec.torque.comms.TqService;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torque.speech.SpeechProxy;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.views.config.WidgetProxy;
import org.soltetec.torque.widgets.Widget;

public final class ScheduledActionTask extends TimerTask {
    /**
     * Values 0 to 12 select a case in run; any other value takes the widget-refresh default.
     */
    public final int kind;
    public final Object target;
    /**
     * Which object target and payload hold depends on kind; each case casts them to the types it
     * needs.
     */
    public final Object payload;

    public ScheduledActionTask(Object target, Object payload, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * With a Timer as the second argument, that Timer is stored in target and the first argument
     * in payload, so ((Timer) target).cancel() reaches that Timer.
     */
    public ScheduledActionTask(Object target, Timer payload, int kind) {
        super();
        this.kind = kind;
        this.payload = target;
        this.target = payload;
    }

    /**
     * Draws one frame of a FloatingDisplay: stamps downTime, locks a canvas from the DrawState's
     * SurfaceHolder, clears it, draws the widget and posts the canvas. With no holder it returns
     * before touching the surface.
     */
    private void drawDisplay() {
        try {
            FloatingDisplay display = (FloatingDisplay) target;
            DrawState state = (DrawState) payload;
            display.downTime = System.currentTimeMillis();
            SurfaceHolder holder = state.surfaceHolder;
            if (holder == null) return;
            Canvas canvas = null;
            try {
                try {
                    // A hardware canvas is requested on API 27 (O_MR1) and later; if that throws,
                    // the error is logged and a software canvas is locked instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        canvas = holder.lockHardwareCanvas();
                    } else {
                        canvas = holder.lockCanvas(null);
                    }
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    canvas = holder.lockCanvas(null);
                }
                synchronized (holder) {
                    synchronized (DashboardScreen.widgetLock) {
                        // Color 0 with mode CLEAR wipes the previous frame to transparent before
                        // the widget draws.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        DrawState theState = (DrawState) payload;
                        FloatingDisplay.drawWidget(canvas, theState);
                    }
                }
            } catch (Throwable th) {
                try {
                    ErrorReporter.logThrowable(th);
                } catch (Throwable th1) {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                    throw th1;
                }
            }
            // The canvas stays null when no lock succeeded, and only a locked canvas may be passed
            // to unlockCanvasAndPost.
            if (canvas == null) return;
            holder.unlockCanvasAndPost(canvas);

        } catch (Throwable th2) {
            ErrorReporter.logThrowable(th2);
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            // Logs the alarm warning title and PID name as "title, name", then cancels the timer
            // even if logging failed.
            case 0:
                try {
                    PidEntry pid = (PidEntry) payload;
                    StringBuilder sb = new StringBuilder();
                    sb.append(AlarmMonitor.warningTitle);
                    sb.append(", ");
                    sb.append(pid.name);
                    AppState.logMessage(sb.toString());
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                }
                ((Timer) target).cancel();
                return;
            // Tests the CAN PID being edited and posts a report. When not connected, the report is
            // a waiting or wrong-vehicle message, chosen by canMonitorMode. Otherwise it is the
            // decoded value or a no-frame notice, followed by the decoder's output lines. Any
            // exception becomes an "Unknown error" message instead.
            case 1:
                TaskRunnable2 taskRunnable2 = (TaskRunnable2) target;
                String msg = "";
                try {
                    ConnectionState connectionState = AppState.connection;
                    if (!connectionState.isConnected()) {
                        if (connectionState.canMonitorMode) {
                            msg = Translator.translate("Waiting for ECU connection (CAN Monitor mode only, or Normal/Hybrid)");
                        } else {
                            msg = Translator.translate("You need to connect to vehicle that uses CANBUS");
                        }
                    } else {
                        Map cache = CanFrameDecoder.cache;
                        EditorActions editorActions = (EditorActions) taskRunnable2.target;
                        int keyLength = CanFrameDecoder.keyLength;

                        List<String> results = CanFrameDecoder.decodeCanFrame(editorActions.editor.canPid, cache, keyLength, true);

                        EditorActions editorActions3 = (EditorActions) taskRunnable2.target;
                        Double result = editorActions3.editor.canPid.getValue(true);
                        // A null value is reported as no frame seen for the source's message id,
                        // given in decimal and hex.
                        if (result == null) {
                            int frameId = editorActions3.editor.canPid.source.session.messageId;
                            msg = Translator.translate("No can frame seen for frame id %1 (0x%2)", Integer.toString(frameId), DialogUtils.toHex(frameId));
                        } else {
                            msg = Translator.translate("Value retrieved: %1", editorActions3.editor.numberFormat.format(result));
                        }
                        StringBuilder lines = new StringBuilder();
                        for (String line : results) {
                            lines.append(line);
                            lines.append('\n');
                        }
                        // The report is the status line, a blank line, then each decoder line
                        // ending in a newline.
                        msg = msg + "\n\n" + lines.toString();
                    }
                } catch (Throwable th6) {
                    ErrorReporter.logThrowable(th6);
                    msg = Translator.translate("Unknown error: %1", th6.getMessage());
                }
                // The report reaches the editor's handler as TaskRunnable kind 7, since this
                // method runs on the timer thread.
                final String finalMsg = msg;
                ((EditorActions) taskRunnable2.target).editor.handler.post(new TaskRunnable(this, finalMsg, 7));
                return;
            case 2:
                // Waits for the adapter's pending frames to drain, polling every 1.2 s for at most
                // 26 polls (about 31 s). Each poll posts progress as the starting count against
                // the count still pending.
                int originalSize = AppState.connection.pendingFrames.size();

                int n = 26;
                while (n > 0 && AppState.connection.pendingFrames.size() > 0) {
                    n--;
                    try {
                        Thread.sleep(1200L);
                    } catch (InterruptedException e2) {
                    }
                    float rss = (float) AppState.connection.pendingFrames.size();
                    ((FaultLogView) ((DialogClickListener) target).target).uiHandler.post(new UpdateProgressTask(this, originalSize, rss));
                    AppState.connection.queryState = 0;
                }

                // Example: frames clear at the third poll, leaving n = 23, so status 0 is posted;
                // an empty queue at the start skips the loop with n = 26. Frames still pending
                // after all polls, or clearing only on the 25th or 26th poll, leave n at 1 or 0
                // and take the timeout branch. That branch shows an adapter error only for an
                // ELM327 reporting that interpreter name.
                AppState.connection.queryState = 0;
                AppState.connection.queryState = 28;
                try {
                    AppState.connection.sendCommand("0100\r");
                } catch (Throwable th7) {
                    ErrorReporter.logThrowable(th7);
                }
                // Stopped early with more than one attempt to spare
                if (n > 1) {
                    ((FaultLogView) ((DialogClickListener) target).target).uiHandler.post(new ShowStatusTask(this, 0));
                } else if ("OBDII to RS232 Interpreter".equals(AppState.connection.adapterName) && AppState.connection.adapterVersion.contains("ELM327")) {
                    String msg2 = Translator.translate("Timed out waiting for Bluetooth OBD2 Adapter to respond(Adapter error)");
                    FrontPage.showMessage(1, 3, (FaultLogView) ((DialogClickListener) target).target, msg2);
                }
                // After a further 1.4 s, status 1 is posted whichever branch ran.
                try {
                    Thread.sleep(1400L);
                } catch (InterruptedException e3) {
                }
                ((FaultLogView) ((DialogClickListener) target).target).uiHandler.post(new ShowStatusTask(this, 1));
                return;
            case 3:
                drawDisplay();
                return;
            case 4:
                // Only before FrontPage finishes startup does this post TaskRunnable2 kind 18 and
                // cancel; once startup is done each tick returns and the timer keeps running.
                if (!FrontPage.startupDone) {
                    try {
                        FrontPage page = (FrontPage) payload;
                        System.currentTimeMillis();
                        AppState.uiHandler.post(new TaskRunnable2(18, this));
                    } catch (Throwable th8) {
                        ErrorReporter.logThrowable(th8);
                    }
                    ((Timer) target).cancel();
                    return;
                }
                return;
            case 5:
                // The AtomicBoolean lets only one graph redraw be queued: a tick sets it and posts
                // TaskRunnable2 kind 23 to the UI thread, and later ticks do nothing while it
                // stays true.
                AtomicBoolean isDrawLocked = (AtomicBoolean) payload;
                if (!isDrawLocked.get()) {
                    isDrawLocked.set(true);
                    try {
                        ((GraphActivity) target).runOnUiThread(new TaskRunnable2(23, this));
                        return;
                    } catch (Throwable th9) {
                        ErrorReporter.logThrowable(th9);
                        return;
                    }
                }
                return;
            case 6:
                // Runs the PID under edit and posts a debug report. The report holds a result
                // line, the start, command and stop exchanges with the adapter, then the variables
                // and equation steps the PID recorded.
                TaskRunnable2 taskRunnable22 = (TaskRunnable2) target;
                String pidResultsText = "";
                try {
                    PidEditorClickListener editorActions4 = (PidEditorClickListener) taskRunnable22.target;
                    editorActions4.editor.pidBackup.retryCount = 0;
                    int pidId = editorActions4.editor.pidBackup.pid;

                    // 0xE00000 up to 0xEFFFFF
                    if (pidId >= 14680064 && pidId <= 15728639) {
                        pidResultsText = "";
                        try {
                            PID pid = editorActions4.editor.pidBackup;
                            // PIDs in this range are computed locally, with no adapter command,
                            // and give no exchange text; "nostore" is passed through to
                            // computeValue.
                            pid.setValue(ConnectionState.computeValue(pid, null, -1, null, -1, "nostore"));
                        } catch (Throwable th14) {
                            ErrorReporter.logThrowable(th14);
                        }
                        pidResultsText = "";
                    } else {
                        // The PID's mnemonic serves as the start command and its fullName as the
                        // stop command.
                        String startEquation = editorActions4.editor.pidBackup.mnemonic;
                        String stopEquation = editorActions4.editor.pidBackup.fullName;

                        String[] startResponse = new String[0];
                        String[] stopResponse = new String[0];
                        String requestCommand = DialogUtils.toHex(pidId);
                        ConnectionState connService = AppState.connection;
                        // With a pidEditor flag already counted, the adapter is left alone and the
                        // exchange text stays empty.
                        if (connService.getFlagCount("pidEditor") == 0) {
                            try {
                                AppState.connection.prepareDiagnostic();
                                if (startEquation != null && startEquation.length() > 0) {
                                    // A start text with a real newline, an escaped \n or a
                                    // double-escaped one goes through PIDEditor.formatLines
                                    // instead of being sent as one command.
                                    if (!startEquation.contains("\\\\n") && !startEquation.contains("\n") && !startEquation.contains("\\n")) {
                                        startResponse = AppState.connection.sendCommand(null, startEquation);
                                    } else {
                                        startResponse = PIDEditor.formatLines(startEquation);
                                    }
                                }
                                PID editedPid = editorActions4.editor.pidBackup;
                                // The modifier replaces the hex PID number as the request when the
                                // PID equals 2147483646 or the modifier is longer than six
                                // characters.
                                if (editedPid.pid == 2147483646 || editedPid.modifier.length() > 6) {
                                    requestCommand = editorActions4.editor.pidBackup.modifier;
                                }
                                ConnectionState connService2 = AppState.connection;
                                String theEquation = editorActions4.editor.pidBackup.formula;
                                // Locale.ENGLISH keeps upper-casing of the request independent of
                                // the device locale, where rules such as the Turkish dotted i
                                // would change letters.
                                String[] commandResponse = connService2.sendCommand(theEquation, requestCommand.toUpperCase(Locale.ENGLISH));

                                if (stopEquation != null && stopEquation.length() > 0) {
                                    if (!stopEquation.contains("\\\\n") && !stopEquation.contains("\n") && !stopEquation.contains("\\n")) {
                                        stopResponse = AppState.connection.sendCommand(null, stopEquation);
                                    } else {
                                        stopResponse = PIDEditor.formatLines(stopEquation);
                                    }
                                }

                                // Each exchange section lists its response lines trimmed and
                                // indented by two spaces; e.g. a response [" OK "] becomes "
                                // OK\n" under its heading.
                                if (startResponse != null && startResponse.length > 0) {
                                    pidResultsText = "\n" + Translator.translate("Start Diagnostic Response:") + "\n";
                                    int count = startResponse.length;

                                    for (int index = 0; index < count; ++index) {
                                        pidResultsText = pidResultsText + "  " + startResponse[index].trim() + "\n";
                                    }
                                } else {
                                    pidResultsText = "";
                                }

                                pidResultsText = pidResultsText + "\n" + Translator.translate("Command:") + "\n  " + requestCommand + "\n";
                                if (commandResponse != null && commandResponse.length > 0) {
                                    pidResultsText = pidResultsText + "\n" + Translator.translate("Response:") + "\n";
                                    int count = commandResponse.length;

                                    for (int index = 0; index < count; ++index) {
                                        pidResultsText = pidResultsText + "  " + commandResponse[index].trim() + "\n";
                                    }
                                } else {
                                    pidResultsText = pidResultsText + "\n  " + Translator.translate("No response") + "\n";
                                }

                                if (stopResponse != null && stopResponse.length > 0) {
                                    pidResultsText = pidResultsText + "\n" + Translator.translate("Stop Diagnostic Response:") + "\n";
                                    int count = stopResponse.length;

                                    for (int index = 0; index < count; ++index) {
                                        pidResultsText = pidResultsText + "  " + stopResponse[index].trim() + "\n";
                                    }
                                }
                            } finally {
                                // Clearing the flag in finally means a throwing command cannot
                                // leave it set for later tests.
                                connService.setFlag("pidEditor", false);
                            }
                        } else {
                            pidResultsText = "";
                        }
                    }
                    PIDEditor debugEditor = ((PidEditorClickListener) taskRunnable22.target).editor;
                    PID debugPID = debugEditor.pidBackup;
                    // pendingItems and attachedItems are listed one per line under the variables
                    // and equation-steps headings, and are added even when the adapter exchange
                    // was skipped.
                    ArrayList<String> variables = debugPID.pendingItems;
                    ArrayList<String> steps = debugPID.attachedItems;
                    if (variables != null && variables.size() > 0) {
                        pidResultsText = pidResultsText + "\n" + Translator.translate("Variables used in equation:") + "\n";
                        Iterator<String> it = variables.iterator();
                        while (it.hasNext()) {
                            pidResultsText = pidResultsText + it.next() + "\n";
                        }
                    }
                    if (steps != null && steps.size() > 0) {
                        pidResultsText = pidResultsText + "\n" + Translator.translate("Equation steps:") + "\n";
                        Iterator<String> it2 = steps.iterator();
                        while (it2.hasNext()) {
                            pidResultsText = pidResultsText + it2.next() + "\n";
                        }
                    }

                } catch (Throwable th16) {
                    ErrorReporter.logThrowable(th16);
                }
                // msg is the variable declared in case 1, in scope here because the switch cases
                // share one block. The first line reads e.g. "Result for equation: 12.5", or
                // "Result for equation: [No response]" when the PID holds no value.
                msg = Translator.translate("Result for equation: ");
                Double pidResult = ((PidEditorClickListener) taskRunnable22.target).editor.pidBackup.getValue(true);
                if (pidResult != null) {
                    msg = msg + pidResult;
                } else {
                    msg = Helpers.appendBoth(new StringBuilder().append(msg).append("["), Translator.translate("No response"), "]");
                }
                // The result line goes before the details, and the whole text is posted as
                // TaskRunnable kind 18 on the editor's handler.
                pidResultsText = msg + "\n" + pidResultsText;
                ((PidEditorClickListener) taskRunnable22.target).editor.handler.post(new TaskRunnable(this, pidResultsText, 18));
                return;
            // Clears the profile's changed flag, then cancels the timer, ignoring any cancel
            // failure.
            case 7:
                ((ProfileActivity) payload).changed = false;
                try {
                    ((Timer) target).cancel();
                } catch (Throwable th20) {
                }
                return;
            case 8:
                Intent intent = new Intent((Context) payload, TqService.class);
                Context ctx = (Context) payload;
                // From API 26 (O) the service is started as a foreground service, since Android
                // restricts plain background starts there; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MenuAndTextCompat.startForegroundService(ctx, intent);
                } else {
                    ctx.startService(intent);
                }
                ((Timer) target).cancel();
                return;
            // Releases the SoundPool and cancels; a release failure is logged and the timer is
            // still cancelled.
            case 9:
                try {
                    ((SoundPool) payload).release();
                } catch (Throwable th22) {
                    ErrorReporter.logThrowable(th22);
                }
                ((Timer) target).cancel();
                return;
            case 10:
                try {
                    // Speaks the payload text only if a speech proxy exists; the timer is
                    // cancelled either way.
                    SpeechProxy speechProxy = AppState.speechProxy;
                    if (speechProxy != null) {
                        speechProxy.speak((String) payload);
                    }
                } catch (Throwable th23) {
                    ErrorReporter.logThrowable(th23);
                }
                ((Timer) target).cancel();
                return;
            // Posts ActionRunnable kind 12 to the Torque handler; if that fails, the timer is
            // cancelled and the probe below is skipped.
            case 11:
                String className;
                try {
                    ((Torque) payload).handler.post(new ActionRunnable(12, this));
                    className = "";
                } catch (Throwable th24) {
                    ErrorReporter.logThrowable(th24);
                    ((Timer) target).cancel();
                    return;
                }
                // The class name is stored with every character shifted down by three
                try {
                    for (int i = 0; i < 15; i++) {
                        className = className + (char) ("ile^k+Pj^ifEllh".charAt(i) + 3);
                    }
                    // If the rebuilt class name loads, classProbeValue becomes 12; any failure
                    // leaves it unchanged and is not logged.
                    Class.forName(className);
                    FrontPage.classProbeValue = 12.0F;
                } catch (Throwable th26) {
                }
                ((Timer) target).cancel();
                return;
            // Gets or creates the classic Bluetooth connection from the kiwi adapter and waits 3.6
            // s on the timer thread. It then posts ActionRunnable kind 14 to the settings UI
            // handler; this kind does not cancel the timer.
            case 12:
                BluetoothDevicePreference bluetoothDevicePreference = (BluetoothDevicePreference) target;
                try {
                    KiwiBluetoothManager bluetoothManager = (KiwiBluetoothManager) AdapterManager.getAdapter("kiwi");
                    bluetoothDevicePreference.settings.classicDeviceSource = bluetoothManager.getOrCreateConnection();
                    try {
                        Thread.sleep(3600L);
                    } catch (InterruptedException e20) {
                    }
                    bluetoothDevicePreference.settings.uiHandler.post(new ActionRunnable(14, this));
                } catch (Throwable th25) {
                    ErrorReporter.logThrowable(th25);
                }
                return;
            // Refreshes a widget from its PID; a hidden proxy cancels the timer, but this tick
            // still refreshes and invalidates once.
            default:
                WidgetProxy proxy = (WidgetProxy) payload;
                if (!proxy.isShown()) {
                    ((Timer) target).cancel();
                }
                WidgetProxy proxy2 = (WidgetProxy) payload;
                Widget widget = proxy2.widget;
                if (widget != null && proxy2.pid != null) {
                    synchronized (widget) {
                        PID widgetPid = proxy2.pid;
                        Double val;
                        Long timestamp;
                        // An enabled PID supplies its own value and time; otherwise both come from
                        // AppState's store by PID id, and stay null when no reading exists.
                        if (widgetPid.enabled) {
                            val = widgetPid.getValue(true);
                            timestamp = proxy2.pid.valueTime;
                        } else {
                            Number reading = (Number) AppState.getPidValue(widgetPid.pid);
                            val = null;
                            timestamp = null;
                            if (reading != null) {
                                val = reading.doubleValue();
                                timestamp = AppState.getValueTime(proxy2.pid.pid);
                            }
                        }

                        // The widget is updated only when both value and time are known, but
                        // refresh runs regardless, all under the widget's lock. The postInvalidate
                        // that follows is the View call meant for use off the UI thread.
                        if (val != null && timestamp != null) {
                            proxy2.widget.setValue(val, timestamp);
                        }

                        proxy2.widget.refresh();
                    }
                }

                ((WidgetProxy) payload).postInvalidate();
                return;
        }
    }
}
