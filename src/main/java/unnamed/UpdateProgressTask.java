package unnamed;

import android.app.ProgressDialog;

/**
 * Shows in the clearing progress dialog (the payload of ScheduledActionTask kind 2) how much of
 * the adapter's queue of pending frames has been sent since the clear began. For example 10
 * frames at the start and 4 left show 60%.
 */
public final class UpdateProgressTask implements Runnable {
    public final ScheduledActionTask task;
    public final int originalSize;
    public final float remaining;

    public UpdateProgressTask(ScheduledActionTask task, int originalSize, float remaining) {
        this.task = task;
        this.originalSize = originalSize;
        this.remaining = remaining;
    }

    @Override
    public final void run() {
        try {
            int percent = originalSize > 0 ? (int) ((originalSize - remaining) * 100.0F / originalSize) : 100;
            if (percent < 0) {
                percent = 0;
            }
            ((ProgressDialog) task.payload).setMessage(Translator.translate("Clearing fault codes") + " (" + percent + "%)");
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
