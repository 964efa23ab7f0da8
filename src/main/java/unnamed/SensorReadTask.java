/*
 * Delivers one sensor reading to scripts. It looks up the sensor by the id given at construction
 * and calls onSensorRead on every registered task whose status is 2. TaskManager.readSensorAsync
 * raises pendingReads before queuing this task, and the decrement in finally balances that on
 * every exit path, which keeps the manager's limit on outstanding reads accurate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.soltetec.torque.scripting.functions.Sensor;

public final class SensorReadTask implements Runnable {
    public final TaskManager manager;
    public final int pid;

    public SensorReadTask(TaskManager manager, int pid) {
        this.manager = manager;
        this.pid = pid;
    }

    @Override
    public final void run() {
        int i = pid;
        TaskManager manager = this.manager;
        AtomicInteger pending = (AtomicInteger) manager.pendingReads;
        try {
            Sensor sensor = Sensor.getSensorById(i);
            // An unknown id delivers nothing, but the counter is still decremented.
            if (sensor != null) {
                Iterator<ScriptInstance> it = ((ArrayList<ScriptInstance>) manager.tasks).iterator();
                while (it.hasNext()) {
                    ScriptInstance task = it.next();
                    try {
                        // Only tasks with status 2 receive readings. A script that throws is
                        // reported in its own error log, and the loop goes on to the next task.
                        if (task.status == 2) {
                            task.onSensorRead(sensor);
                        }
                    } catch (Throwable th) {
                        task.logError(Translator.translate("Script onSensorRead(): %1", th.getMessage()));
                        ErrorReporter.logThrowable(th);
                    }
                }
            }
        } catch (Throwable th2) {
            ErrorReporter.logThrowable(th2);
        } finally {
            pending.decrementAndGet();
        }
    }
}
