// Stand-in for androidx's JobIntentService (androidx.core.app), which no registry here serves: a
// service that works through the intents sent to it on a background task, one after another.
package androidx.core.app;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;

import unnamed.JobEngine;
import unnamed.JobIntentWorkItem;
import unnamed.JobWorkRequest;
import unnamed.JobWorkerTask;

/**
 * Works through its intents on a background task (JobWorkerTask), one onHandleWork each. Work comes
 * from the job scheduler (jobEngine, from Android O on) or from startService (compatQueue).
 */
public abstract class JobIntentService extends Service {
    public JobEngine jobEngine;
    public AsyncTask currentTask;
    public final ArrayList<JobWorkRequest> compatQueue = new ArrayList<>();

    /** Handles one piece of work, on the background task. */
    public abstract void onHandleWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobEngine = new JobEngine(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return jobEngine != null ? jobEngine.getBinder() : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (compatQueue) {
            compatQueue.add(new JobIntentWorkItem(this, intent != null ? intent : new Intent(), startId));
            ensureProcessorRunning(true);
        }
        return START_REDELIVER_INTENT;
    }

    /** Starts the background task unless it is running. */
    public void ensureProcessorRunning(boolean reportStarted) {
        if (currentTask == null) {
            currentTask = new JobWorkerTask(this);
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** The task ran out of work; work queued meanwhile starts a new one. */
    public void processorFinished() {
        synchronized (compatQueue) {
            currentTask = null;
            if (compatQueue.size() > 0) {
                ensureProcessorRunning(false);
            }
        }
    }
}
