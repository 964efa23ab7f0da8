/*
 * Runs its Runnable with a ScriptContext installed as the thread's JEXL context and logs any
 * throwable instead of letting it escape. It also starts a companion watchdog thread alongside
 * itself.
 */
package unnamed;

import org.apache.commons.jexl3.JexlEngine;

public final class EngineThread extends Thread {
    public final ScriptContext engineContext;
    public final long timeoutMillis;
    public Thread watchdog;

    public EngineThread(Runnable runnable, ScriptContext context) {
        super(runnable);

        this.engineContext = context;
        this.timeoutMillis = 1000L; // default timeout - 1s
    }

    @Override
    public final void run() {
        try {
            ScriptContext ctx = engineContext;
            JexlEngine.setThreadContext(ctx);
            super.run();
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    @Override
    public final void start() {
        // The watchdog is built before this thread starts but started only after it, so this
        // thread is already alive when the watchdog runs.
        this.watchdog = new Thread(new BackgroundTask(17, this));
        super.start();
        this.watchdog.start();
    }
}
