/*
 * Adapts a JobWorkItem taken from JobEngine to JobWorkRequest. getIntent returns the item's
 * intent, and complete reports the item as done through the engine's current job parameters.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;

public final class EngineWorkItem implements JobWorkRequest {
    public final JobWorkItem item;

    public final JobEngine engine;

    public EngineWorkItem(JobEngine engine, JobWorkItem item) {
        this.engine = engine;
        this.item = item;
    }

    @Override
    public final Intent getIntent() {
        return item.getIntent();
    }

    @Override
    public final void complete() {
        // Holds the engine's lock so completion cannot interleave with onStopJob clearing params.
        // After the job has stopped, params is null and completion is skipped.
        synchronized (engine.lock) {
            JobParameters params = engine.params;
            if (params != null) {
                params.completeWork(item);
            }
        }
    }
}
