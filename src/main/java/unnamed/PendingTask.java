/*
 * Runs one script job for a TaskManager, chosen by kind. Kind 0 replaces a task: it removes any
 * equal registered instance, stops it, waits up to about five seconds for its main thread, then
 * validates, starts and registers the given task again. Any other kind starts the task and
 * recomputes the manager's hasSensors flag from every registered task. The task list is shared
 * with TaskManager and SensorReadTask, and here it is changed only while its lock is held.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingTask implements Runnable {
    public final int kind;
    /** The actual task */
    public final ScriptInstance task;
    /** Owning manager */
    public final TaskManager manager;

    public PendingTask(TaskManager manager, ScriptInstance task, int i) {
        this.kind = i;
        this.manager = manager;
        this.task = task;
    }

    /**
     * Stops any registered copy of the task and waits briefly for its thread,
     * then restarts the task and registers it again
     */
    private void replaceTask() {
        final TaskManager manager = this.manager;
        final ScriptInstance task = this.task;

        try {
            ScriptInstance existing = null;
            synchronized (manager.tasks) {
                // contains and indexOf use equals, so the instance that gets stopped may be a
                // different object that is equal to task. Finding and removing it in one locked
                // block keeps other users of the list from seeing a state in between.
                if (((ArrayList<ScriptInstance>) manager.tasks).contains(task)) {
                    existing = ((ArrayList<ScriptInstance>) manager.tasks)
                            .get(((ArrayList<ScriptInstance>) manager.tasks).indexOf(task));
                }
                ((ArrayList<ScriptInstance>) manager.tasks).remove(task);
            }

            if (existing != null) {
                // The old instance is stopped outside the lock, so a slow stop does not block
                // other threads that use the list.
                existing.stopScript();

                if (existing.mainThread != null) {
                    Thread thread;
                    // This polls every 100 ms, up to 50 times (about five seconds), and stops
                    // early once mainThread is null or no longer alive. If the thread is still
                    // running after that, the new task is started anyway.
                    for (int i = 50; i-- > 0 && (thread = existing.mainThread) != null && thread.isAlive();) {
                        try {
                            Thread.sleep(100L);
                        } catch (Throwable e) {
                        }
                    }
                    if ((thread = existing.mainThread) != null) {
                        thread.isAlive();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        try {
            // If validate or runScript throws, the task is not added back, and the error message
            // also goes to the task's own log.
            task.validate();
            task.runScript();
            synchronized (manager.tasks) {
                ((ArrayList<ScriptInstance>) manager.tasks).add(task);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
            task.logError(e.getMessage());
        }
    }

    /**
     * Executes task, either calling runScript() or replacing the task
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                replaceTask();
                return;
            default:
                TaskManager manager = this.manager;
                ScriptInstance task = this.task;
                task.runScript();
                // The flag is reset first and then OR'd over every registered task, so it ends
                // true only if at least one of them has a sensorFunction.
                manager.hasSensors = false;
                synchronized (manager.tasks) {
                    Iterator<ScriptInstance> it = ((ArrayList<ScriptInstance>) manager.tasks).iterator();
                    while (it.hasNext()) {
                        manager.hasSensors = it.next().sensorFunction != null || manager.hasSensors;
                    }
                }
        }
    }

}
