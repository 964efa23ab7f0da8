package unnamed;

import org.soltetec.torque.landing.FrontPage;

/**
 * Posted to the UI thread by PermissionCallback kind 5 once the front page has started (or the
 * wait ran out). With permissions still to ask for (FrontPage.pendingPermissions) it starts the
 * request: TaskRunnable kind 12 explains them and PermissionCallback kind 7 asks Android. With
 * none missing there is nothing to do.
 */
public final class DelayedCall implements Runnable {
    public final int kind;
    public final PermissionCallback owner;

    public DelayedCall(int kind, PermissionCallback owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        FrontPage page = owner.p;
        if (FrontPage.shuttingDown || page == null || page.isFinishing()) {
            return;
        }
        if (!FrontPage.pendingPermissions.isEmpty()) {
            new Thread(new TaskRunnable(page, new PermissionCallback(page, 7), 12)).start();
        }
    }
}
