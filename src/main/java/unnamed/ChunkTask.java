/*
 * Runs one of two startup chores on the FrontPage in holder.target. Step 0 decodes a logo into
 * cafiLogo at the default size, and any other step refreshes the page's views.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class ChunkTask implements Runnable {

    final public TaskRunnable holder;
    final public int step;

    public ChunkTask(final TaskRunnable holder, final int step) {
        this.holder = holder;
        this.step = step;
    }

    @Override
    public void run() {
        FrontPage p;

        switch(step) {
            case 0:
                p = (FrontPage) holder.target;
                // This has no try, so a decode failure leaves run as an exception.
                p.cafiLogo = BitmapUtils.decodeResource(p.getResources(), R.drawable.cafilogo, BitmapUtils.defaultConfig);
                break;
            default:
                // Any step other than 0 comes here; failures, including a failed cast, are logged
                // and not rethrown.
                try {
                    p = (FrontPage) holder.target;
                    ConcurrentHashMap map = ResponseCache.cache;
                    p.refreshViews();
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
        }
    }
}
