package unnamed;

import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

/**
 * Drains queued work until none is left. Service.processorFinished runs on both normal finish and cancellation.
 */
public final class JobWorkerTask extends AsyncTask<Void, Void, Void> {
    public final JobIntentService service;


    public JobWorkerTask(JobIntentService service) {
        super();
        this.service = service;
    }

    @Override
    public final Void doInBackground(Void... params) {
        while (true) {
            JobWorkRequest work;
            // With an engine, work comes from the job parameters. Otherwise it comes from
            // service.compatQueue under that list's own lock.
            JobEngine engine = service.jobEngine;
            if (engine != null) {
                work = engine.dequeueWorkItem();
            } else {
                synchronized (service.compatQueue) {
                    if (service.compatQueue.size() > 0) {
                        work = (JobWorkRequest) service.compatQueue.remove(0);
                    } else {
                        work = null;
                    }
                }
            }
            // null ends the loop when the queue is empty or the engine's job has been stopped.
            if (work == null) {
                break;
            }
            service.onHandleWork(work.getIntent());
            // The item is completed only after service.onHandleWork() returns.
            work.complete();
        }
        return null;
    }

    @Override
    public final void onCancelled(Void aVoid) {
        service.processorFinished();
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        service.processorFinished();
    }
}
