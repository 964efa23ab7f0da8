/*
 * Shows scan progress in the fault log view's overlay message and title, as a whole percentage
 * computed from the total and remaining counts given at construction.
 */
package unnamed;

import org.soltetec.torque.faultlog.FaultLogView;

public final class ScanProgressTask implements Runnable {
    public final NoticeTimerTask holder;
    public final float total;
    public final float remaining;

    public ScanProgressTask(NoticeTimerTask noticeTimerTask, float f, float f2) {
        this.holder = noticeTimerTask;
        this.total = f;
        this.remaining = f2;
    }

    @Override
    public final void run() {
        NoticeTimerTask task = this.holder;
        try {
            float f = this.total;
            // Done fraction truncated to an int: total 40 and remaining 10 give (40 − 10) / 40 ×
            // 100 = 75. Float math raises no exception on a zero total; 0/0 is NaN, which casts to
            // 0.
            int n = (int) ((f - this.remaining) / f * 100.0f);
            LoadingOverlay loadingOverlay = ((FaultLogView) task.view).statusView;
            // Without an overlay the title is left unchanged too.
            if (loadingOverlay != null) {
                loadingOverlay.setMessage(Translator.translate("Reading fault code responses\n(may take some time)") + " " + n + "%");
                ((FaultLogView) task.view)
                        .setTitle(Translator.translate("Fault Log Manager") + " - " + Translator.translate("Scanning") + "(" + n + "%)");
            }
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }
}
