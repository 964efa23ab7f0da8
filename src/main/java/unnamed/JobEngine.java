/*
 * Connects the platform job scheduler to a JobIntentService. onStartJob stores the job parameters
 * and starts the service's processor, dequeueWorkItem pulls work from those parameters, and
 * onStopJob cancels the running task and clears them. The parameters are shared with
 * EngineWorkItem and guarded by lock.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

public final class JobEngine extends JobServiceEngine {
    public final Object lock;

    public final JobIntentService service;

    public JobParameters params;

    public JobEngine(JobIntentService service) {
        super(service);
        this.lock = new Object();
        this.service = service;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        this.params = params;
        service.ensureProcessorRunning(false);
        // Returning true tells the scheduler the job is still running on another thread.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        AsyncTask task = service.currentTask;
        if (task != null) {
            // cancel(false) does not interrupt the task, so the work item in progress can finish.
            task.cancel(false);
        }
        synchronized (lock) {
            this.params = null;
        }
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }

    public final EngineWorkItem dequeueWorkItem() {
        JobWorkItem dequeue;
        synchronized (lock) {
            // Once onStopJob has cleared params, this returns null, which ends the worker's drain
            // loop.
            if (params == null) {
                return null;
            }

            dequeue = params.dequeueWork();
        }
        if (dequeue != null) {
            // Sets the service's class loader so that extras holding the app's own parcelable
            // classes can be unmarshalled.
            dequeue.getIntent().setExtrasClassLoader(service.getClassLoader());

            return new EngineWorkItem(this, dequeue);
        }
        return null;
    }
}
