/*
 * Runs a ReplyHandler on a reply's lines and a retry count and logs anything it throws through
 * ErrorReporter. It then decrements a shared AtomicInteger, so a count of outstanding tasks drops
 * once per run even when the handler fails. Every kind value leads to the same steps.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReplyTask implements Runnable {

    public final int kind;
    public final ReplyHandler handler;
    public final String[] lines;
    public final int retries;
    /**
     * Shared with whoever created the task; run lowers it exactly once.
     */
    public final AtomicInteger pendingCount;

    public ReplyTask(ReplyHandler handler, String[] lines, int retries, AtomicInteger pendingCount, int kind) {
				this.kind = kind;
        this.handler = handler;
        this.lines = lines;
        this.retries = retries;
        this.pendingCount = pendingCount;
    }

    @Override
    public final void run() {
				switch(this.kind) {
					case 0:
					
						String[] lines = this.lines;
						int retries = this.retries;
						ReplyHandler handler = this.handler;
						try {
								handler.handleReply(lines, retries);
						} catch(Throwable t) {
								ErrorReporter.logThrowable(t);
						}
						this.pendingCount.decrementAndGet();
						break;
						
					default:
						lines = this.lines;
						retries = this.retries;
						handler = this.handler;
						try {
							handler.handleReply(lines, retries);
						} catch(Throwable t) {
							ErrorReporter.logThrowable(t);
						}
						this.pendingCount.decrementAndGet();
						break;
					}
		}
}
