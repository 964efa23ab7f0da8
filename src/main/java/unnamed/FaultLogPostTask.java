package unnamed;

import org.soltetec.torque.faultlog.FaultLogView;

/**
 * Posted to the fault log's UI thread around the clearing of fault codes (TaskRunnable kind 9,
 * whose target is the DialogClickListener holding the FaultLogView). Step 0, before the clear
 * command goes out, marks the view busy and names the job in its title; step 1, after it, marks
 * the view free again and restores the title.
 */
public final class FaultLogPostTask implements Runnable {
    public final TaskRunnable task;
    public final int step;

    public FaultLogPostTask(TaskRunnable task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public final void run() {
        try {
            FaultLogView view = (FaultLogView) ((DialogClickListener) task.target).target;
            if (step == 0) {
                view.querying = true;
                view.setTitle(Translator.translate("Fault Log Manager") + " - " + Translator.translate("Clearing fault codes"));
            } else {
                view.querying = false;
                view.setTitle(Translator.translate("Fault Log Manager"));
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
