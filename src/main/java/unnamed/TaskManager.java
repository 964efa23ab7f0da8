/*
 * Coordinates script tasks. A lazily created singleton keeps the shared task list, a main executor
 * for script management jobs, a sensor executor that passes sensor readings to running scripts,
 * and a pendingReads counter of readings not yet delivered. The NestedScrollView constructor
 * reuses the same fields for nested scrolling: sensorExecutor holds the view, hasSensors acts as
 * the enabled flag, getNestedParent reads tasks for type 0 and mainExecutor for type 1, and
 * pendingReads holds a scratch pair of ints. The scrolling methods fit only that kind of instance,
 * and the scheduling methods only an instance made by the no-argument constructor.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.jexl3.JexlEngine;

/**
 * Central coordinator for task scheduling
 */
@SuppressWarnings("unchecked")
public final class TaskManager {
    /**
     * This lock guards only the creation of the singleton.
     */
    public static final Object lock = new Object();
    /**
     * The field is volatile, so the unlocked first read in getInstance sees a fully constructed
     * manager.
     */
    public static volatile TaskManager instance;

    public Object mainExecutor;
    public Object sensorExecutor;
    public boolean hasSensors;
    public Serializable pendingReads;
    public Object tasks;

    /**
     * The executors are created only when the script directory can be listed. Otherwise they
     * stay null. The task list is always created.
     */
    public TaskManager() {
        this.pendingReads = new AtomicInteger(0);
        this.tasks = new ArrayList<ScriptInstance>();

        File[] fileArray;
        try {
            // listFiles returns null when the directory cannot be listed, and a thrown error also
            // leaves the array null; either way, no executors are created.
            fileArray = AndroidUtils.getScriptDir().listFiles();
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
            fileArray = null;
        }

        // In a fresh object mainExecutor is still null at this point, so only the listing result
        // decides whether the executors are created.
        if (fileArray == null || this.mainExecutor != null) {
            return;
        }

        // The main pool has 5 core threads and a limit of 100, and idle extra threads end after 10
        // seconds. With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past its
        // core size, so at most 5 jobs run at once.
        this.mainExecutor = new ThreadPoolExecutor(5, 100, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // With 0 core threads and an unbounded queue, ThreadPoolExecutor runs a single worker, so
        // readings are handled one at a time in arrival order, and the worker ends after 10 idle
        // seconds.
        this.sensorExecutor = new ThreadPoolExecutor(0, 6, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());

        // A mode 0 ScriptManagerTask starts at construction; mode 1 is queued later by startTask.
        DialogUtils.runInBackground(new ScriptManagerTask(this, 0));
    }

    /**
     * Nested-scrolling helper for the given view; only the scrolling methods apply to it
     */
    public TaskManager(NestedScrollView nestedScrollView) {
        // Only the view is stored. hasSensors starts false, so every scrolling call returns false
        // until the flag is set.
        this.sensorExecutor = nestedScrollView;
    }

    /**
     * This is double-checked locking: once the manager exists it is returned without locking, and
     * the second null check inside the lock stops two racing threads from creating two managers.
     */
    public static final TaskManager getInstance() {
        final TaskManager taskManager;
        if ((taskManager = instance) != null) {
            return taskManager;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskManager();
            }
        }
        return instance;
    }

    public boolean nestedPreFling(final float f, final float f2) {
        boolean result = false;
        // When nested scrolling is off or there is no type 0 parent, the result is false.
        if (this.hasSensors) {
            final ViewParent parent = this.getNestedParent(0);
            if (parent != null) {
                // From API 21, ViewParent declares onNestedPreFling, and a parent class that lacks
                // it throws AbstractMethodError, which is caught and treated as not consumed.
                // Earlier versions go through NestedScrollingParentLegacy instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        result = parent.onNestedPreFling((NestedScrollView) this.sensorExecutor, f, f2);
                    }
                    catch (AbstractMethodError e) {
                        parent.toString();
                    }
                }
                else if (parent instanceof NestedScrollingParentLegacy) {
                    result = ((NestedScrollingParentLegacy)parent).onNestedPreFling((NestedScrollView)this.sensorExecutor, f, f2);
                }
            }
        }
        return result;
    }
    
    public boolean nestedPreScroll(final int dx, final int dy, int[] consumed, int[] offsetInWindow, final int type) {
        boolean b = false;
        if (this.hasSensors) {
            final ViewParent parent = this.getNestedParent(type);
            if (parent == null) {
                return false;
            }
            // For a zero distance nothing is dispatched, offsetInWindow is zeroed and the result
            // is false.
            if (dx != 0 || dy != 0) {
                final NestedScrollView view = (NestedScrollView)this.sensorExecutor;
                int startX;
                int startY;
                // The view's window position is recorded before dispatch so that the shift caused
                // by the parent's scrolling can be reported afterwards.
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                else {
                    final int zero = 0;
                    startY = (startX = zero);
                }
                // Without a caller array, the shared scratch pair in pendingReads takes the
                // parent's consumption. The caller then learns only whether anything was consumed.
                if (consumed == null) {
                    if (this.pendingReads == null) {
                        this.pendingReads = new int[2];
                    }
                    consumed = (int[]) this.pendingReads;
                }
                // The array is zeroed before dispatch, so it holds only what this parent consumes.
                consumed[1]=(consumed[0] = 0);
                if (parent instanceof NestedScrollingParent2) {
                    ((NestedScrollingParent2)parent).onNestedPreScroll(dx, dy, consumed, type);
                }
                else if (type == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            parent.onNestedPreScroll((View)view, dx, dy, consumed);
                        }
                        catch (AbstractMethodError e) {
                            parent.toString();
                        }
                    }
                    else if (parent instanceof NestedScrollingParentLegacy) {
                        ((NestedScrollingParentLegacy)parent).onNestedPreScroll(view, dx, dy, consumed);
                    }
                }
                // Example: if the view sits at window y 300 before the call and y 260 after it,
                // offsetInWindow[1] becomes -40.
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    final int[] array = offsetInWindow;
                    array[0]-=startX;
                    final int[] array2 = offsetInWindow;
                    array2[1]-=startY;
                }
                // The result is true only if the parent consumed some distance on at least one
                // axis.
                if (consumed[0] != 0 || consumed[1] != 0) {
                    b = true;
                }
            }
            else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return b;
    }

    /**
     * Same pattern as nestedPreScroll, but whenever a parent exists and any of the four distances
     * is nonzero, the result is true whether or not anything was consumed.
     */
    public boolean nestedScroll(final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int[] offsetInWindow, final int type, int[] consumed) {
        if (!this.hasSensors) {
            return false;
        }
        final ViewParent parent = this.getNestedParent(type);
        if (parent == null) {
            return false;
        }
        if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
            final NestedScrollView view = (NestedScrollView)this.sensorExecutor;
            int startX;
            int startY;
            if (offsetInWindow != null) {
                view.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            }
            else {
                final int zero = 0;
                startY = (startX = zero);
            }
            // Only the scratch pair is zeroed here. A caller's array keeps its values, and the
            // parent adds to them.
            if (consumed == null) {
                if (this.pendingReads == null) {
                    this.pendingReads = new int[2];
                }
                consumed = (int[]) this.pendingReads;
                consumed[0]=(consumed[1] = 0);
            }
            if (parent instanceof NestedScrollingParent3) {
                ((NestedScrollingParent3)parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
            }
            else {
                final int[] array3 = consumed;
                // For parents other than NestedScrollingParent3, the unconsumed distances are counted as consumed
                // before the call.
                array3[0]+=dxUnconsumed;
                final int[] array4 = consumed;
                array4[1]+=dyUnconsumed;
                if (parent instanceof NestedScrollingParent2) {
                    ((NestedScrollingParent2)parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                }
                else if (type == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            parent.onNestedScroll((View)view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                        }
                        catch (AbstractMethodError e) {
                            parent.toString();
                        }
                    }
                    else if (parent instanceof NestedScrollingParentLegacy) {
                        ((NestedScrollingParentLegacy)parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                    }
                }
            }
            // The window offset is derived the same way as in nestedPreScroll.
            if (offsetInWindow != null) {
                view.getLocationInWindow(offsetInWindow);
                final int[] array5 = offsetInWindow;
                array5[0]-= startX;
                final int[] array6 = offsetInWindow;
                array6[1]-= startY;
            }
            return true;
        }
        // With all four distances zero, nothing is dispatched and offsetInWindow is zeroed.
        if (offsetInWindow != null) {
            offsetInWindow[0]=(offsetInWindow[1] = 0);
        }
        return false;
    }

    /**
     * Any type other than 0 or 1 gives null, and that makes every dispatch method return false.
     */
    public ViewParent getNestedParent(final int type) {
        ViewParent result = null;
        switch (type) {
            case 0: {
                result = (ViewParent)this.tasks;
                break;
            }
            case 1: {
                result = (ViewParent)this.mainExecutor;
                break;
            }
        }
        return result;
    }

    /**
     * Matches on fileName: the calling thread's own script is checked first, then the shared list
     * in order, and the first match is returned, or null if there is none.
     */
    public ScriptDefinition findTaskByName(final String s) {
        // A script calling in from its own thread is found through its variables, listed or not
        // (while it starts up, is tested in the editor, or runs on a push button).
        final Object context = JexlEngine.getThreadContext();
        if (context instanceof ScriptContext && ((ScriptContext) context).script.fileName.equals(s)) {
            return ((ScriptContext) context).script;
        }
        synchronized (this.tasks) {
            for (final ScriptDefinition definition : (ArrayList<ScriptDefinition>)this.tasks) {
                if (definition.fileName.equals(s)) {
                    return definition;
                }
            }
        }
        return null;
    }

    /**
     * Queues a ScriptManagerTask in mode 1 on the main executor
     */
    public void startTask() {
        // If the constructor left mainExecutor null, the call fails, the error is logged and
        // nothing is queued.
        try {
            final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor)this.mainExecutor;
            final ScriptManagerTask scriptManagerTask = new ScriptManagerTask(this, 1);
            threadPoolExecutor.execute(scriptManagerTask);
        }
        catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * Queues delivery of one sensor reading to scripts without blocking. The reading is dropped
     * when no registered script has a sensor function, when the id is one of the excluded ids
     * below, or when too many readings are already backed up.
     */
    public void readSensorAsync(final int sensorId) {
        if (!this.hasSensors) {
            return;
        }
        // These sensor ids are never passed on to scripts
        if (sensorId == 16716370 || sensorId == 16716368 || sensorId == 16716369) {
            return;
        }
        if (sensorId == 16716320 || sensorId == 16716321 || sensorId == 16716322) {
            return;
        }
        if (sensorId == 16716364) {
            return;
        }
        if (sensorId == 16716323) {
            return;
        }
        if (sensorId == 16716362 || sensorId == 16716363) {
            return;
        }
        if (sensorId == 16716441) {
            return;
        }
        final ThreadPoolExecutor threadPoolExecutor;
        // Readings are dropped under load: with more than 50 readings waiting in the queue or more
        // than 90 counted as pending, this returns. For example, with 91 pending a new reading
        // returns here and the counter is left untouched.
        if ((threadPoolExecutor = (ThreadPoolExecutor)this.sensorExecutor).getQueue().size() > 50) {
            return;
        }
        final AtomicInteger atomicInteger;
        if ((atomicInteger = (AtomicInteger)this.pendingReads).get() > 90) {
            return;
        }
        // The count is raised before execute, and SensorReadTask lowers it in its finally block
        // once the reading has been delivered.
        atomicInteger.incrementAndGet();
        try {
            threadPoolExecutor.execute(new SensorReadTask(this, sensorId));
        }
        catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * The task is matched with equals and is stopped while the lock is held, only if it was in the
     * list, so a second call for the same task does nothing.
     */
    public void removeTask(final ScriptInstance task) {
        synchronized (this.tasks) {
            if (((ArrayList<ScriptInstance>) this.tasks).contains(task)) {
                ((ArrayList<ScriptInstance>) this.tasks).remove(task);
                task.stopScript();
            }
        }
    }

    /**
     * Each task with status 1 gets its own kind 1 PendingTask, which starts the script and then
     * recomputes hasSensors.
     */
    public void runReadyTasks() {
        synchronized (this.tasks) {
            for (final ScriptInstance task : (ArrayList<ScriptInstance>)this.tasks) {
                if (task.status == 1) {
                    DialogUtils.runInBackground(new PendingTask(this, task, 1));
                }
            }
        }
    }
}
