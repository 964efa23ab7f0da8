/*
 * JobWorkRequest for work delivered by a plain service start instead of the job scheduler. It
 * carries the intent and its start id, and completing it calls stopSelf with that id.
 */
package unnamed;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public final class JobIntentWorkItem implements JobWorkRequest {
    public final Intent intent;

    public final JobIntentService service;

    public final int startId;

    public JobIntentWorkItem(JobIntentService service, Intent intent, int startId) {
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }

    @Override
    public final Intent getIntent() {
        return intent;
    }

    @Override
    public final void complete() {
        // stopSelf(startId) stops the service only if this is the most recent start id, so later
        // starts keep it running.
        service.stopSelf(startId);
    }
}
