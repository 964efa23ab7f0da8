/*
 * Holds one script's closures and threads and drives its lifecycle. runScript starts the init
 * thread through prepareVariables and waits for it; if init set status 2 and both main and stop
 * exist, it starts main() on its own thread. onSensorRead passes readings to the script's
 * onSensorRead closure but refuses overlapping calls. stopScript interrupts the main thread only
 * when no stop closure exists, then posts a follow-up task to the UI thread.
 */
package unnamed;

import java.text.ParseException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.internal.Closure;
import org.apache.commons.jexl3.internal.Script;
import org.soltetec.torque.scripting.functions.Sensor;

public final class ScriptInstance extends ScriptDefinition {

    /**
     * Counts onSensorRead calls in progress; readings that arrive while it is non-zero are
     * dropped, not queued.
     */
    public final AtomicInteger sensorBusy = new AtomicInteger(0);
    public EngineThread initThread;
    public ScriptMainThread mainThread;
    public Closure mainFunction;
    public Closure stopFunction;
    public Closure connectFunction;
    public Closure disconnectFunction;
    public Closure sensorFunction;

    public ScriptInstance(String scriptText, String fileName) {
        super(scriptText, fileName);
    }

    @Override
    public final void prepareVariables() {
        super.prepareVariables();
        // The init task runs on its own EngineThread with the script's variables, and runScript
        // polls initThread to wait for it.
        EngineThread thread = new EngineThread(new ScriptInitTask(this, 0), variables);
        initThread = thread;
        thread.start();
    }

    public final void onSensorRead(Sensor sensor) {
        AtomicInteger atomicInt = sensorBusy;
        // This quick check drops a reading while another is being handled; getAndIncrement below
        // closes the gap between this check and the increment, and the finally block always gives
        // the count back.
        if (atomicInt.get() > 0) {
            sensor.getLongName();
            return;
        }
        try {
            if (atomicInt.getAndIncrement() != 0) {
                return;
            }
            // Once a main() exists and its thread has finished, readings are no longer passed to
            // the script.
            if (mainFunction != null && mainThread != null && !mainThread.isAlive()) {
                return;
            }
            JexlEngine.setThreadContext(variables);
            Closure closure = sensorFunction;
            if (closure == null) {
                return;
            }
            closure.execute(variables, sensor);
        }
        finally {
            atomicInt.decrementAndGet();
        }
    }

    public final void runScript() {
        int n = status;
        // Status -1 or 0 returns before the init thread is started.
        if (n == -1 || n == 0) {
            return;
        }
        String name = fileName;
        logInfo(Translator.translate("Script: %1 starting up", name));
        try {
            prepareVariables();
            // Give the init thread up to four seconds
            n = 40;
            // Example: 40 polls of 100 ms give four seconds; if init is still running after that,
            // status is not yet 2 and the method returns.
            while (n > 0 && initThread.isAlive()) {
                try {
                    Thread.sleep(100L);
                } catch (Throwable throwable) {
                }
                --n;
            }
            if (status != 2) {
                return;
            }
            n = 15;
            while (n > 0 && status == 1) {
                try {
                    Thread.sleep(100L);
                } catch (Throwable throwable) {
                }
                --n;
            }
            // Scripts without main or stop stay initialised, so sensor and connection callbacks
            // still reach them, but no main thread is started.
            if (mainFunction == null || stopFunction == null) {
                logInfo(Translator.translate("Script %1 has no main or stop method", name));
                Script main = mainFunction;
                if (main != null) {
                    main.toString();
                }
                Script stop = stopFunction;
                if (stop != null) {
                    stop.toString();
                }
                return;
            }
            if (status != 2) {
                throw new ParseException("Script failed to init", 0);
            }
            // main() runs through ScriptInitTask kind 1 on a ScriptMainThread, and the liveness of
            // that thread is what onSensorRead and the connect handlers check.
            ScriptMainThread scriptMainThread = new ScriptMainThread(new ScriptInitTask(this, 1), this.variables);
            this.mainThread = scriptMainThread;
            scriptMainThread.start();
            return;
        }
        catch (ParseException parseException) {
            logError(parseException.getMessage());
            ErrorReporter.logThrowable(parseException);
            return;
        }
    }

    public final void stopScript() {
        // There is nothing to stop when the script has no main().
        if (mainFunction == null) {
            return;
        }
        // The main thread is interrupted only when there is no stop closure; the UI task posted
        // below runs in either case.
        if (stopFunction == null) {
            try {
                ScriptMainThread scriptMainThread = mainThread;
                if (scriptMainThread != null) {
                    scriptMainThread.interrupt();
                }
            }
            catch (Throwable throwable) {
                logError(Translator.translate("Function stop() terminated abnormally: %1", throwable.getMessage()));
                ErrorReporter.logThrowable(throwable);
            }
        }
        org.soltetec.torque.landing.FrontPage.postToUi(new TaskRunnable2(7, this));
    }
}
