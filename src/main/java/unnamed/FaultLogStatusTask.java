/*
 * Runnables that update the fault log view's title and loading overlay, picked by kind. The view
 * is reached through the holder's view field and cast to FaultLogView at each use. Kind 0 restores
 * the plain title, and kind 1 shows the scanning message. Kind 2 clears the querying flag, updates
 * the overlay, reloads faults and shows a menu hint. Any other value shows the fault count in the
 * title.
 */
package unnamed;

import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.landing.FrontPage;

public final class FaultLogStatusTask implements Runnable {
    public final int kind;
    public final NoticeTimerTask holder;

    public FaultLogStatusTask(NoticeTimerTask noticeTask, int n) {
        this.kind = n;
        this.holder = noticeTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((FaultLogView) this.holder.view).setTitle(Translator.translate("Fault Log Manager"));
                return;
            case 1: {
                NoticeTimerTask task = this.holder;
                LoadingOverlay loadingOverlay = ((FaultLogView) task.view).statusView;
                // Without an overlay, neither the message nor the title changes.
                if (loadingOverlay != null) {
                    loadingOverlay.setMessage(Translator.translate("Reading fault code responses\n(may take some time)"));
                    ((FaultLogView) task.view).setTitle(Translator.translate("Fault Log Manager") + " - " + Translator.translate("Scanning"));
                }
                return;
            }
            case 2: {
                NoticeTimerTask task = this.holder;
                try {
                    FaultLogView faultLogView = (FaultLogView) task.view;
                    // Cleared first inside the try, so a failure in the reload or message still
                    // leaves querying false.
                    faultLogView.querying = false;
                    LoadingOverlay loadingOverlay = faultLogView.statusView;
                    if (loadingOverlay != null) {
                        loadingOverlay.setVisibilityAsync(true);
                    }
                    ((FaultLogView) task.view).loadFaults(true);
                    String notice = Translator.translate("Press 'Menu' for more options and to email reports");
                    FrontPage.showMessage(1, 1, (FaultLogView) task.view, notice);
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            }
            default: {
                NoticeTimerTask task = this.holder;
                ((FaultLogView) task.view)
                        .setTitle(Translator.translate("Fault Log Manager") + " - " + ((FaultLogView) task.view).faultAdapter.items.size() + " "
                        + Translator.translate("faults"));
                return;
            }
        }
    }
}
