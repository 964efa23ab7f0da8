package unnamed;

import org.apache.commons.jexl3.JexlEngine;

/**
 * The thread a script's main function runs on. It installs the script's variables as the JEXL
 * thread context before running its task, so the script functions called from main find them.
 * Unlike EngineThread it has no watchdog: main may run as long as the script lives, and
 * stopScript interrupts it.
 */
public final class ScriptMainThread extends Thread {
    public final ScriptContext engineContext;

    public ScriptMainThread(Runnable runnable, ScriptContext context) {
        super(runnable);
        this.engineContext = context;
    }

    @Override
    public final void run() {
        JexlEngine.setThreadContext(engineContext);
        super.run();
    }
}
