/*
 * Runs a script-manager action against the TaskManager's shared task list. Kind 0 stops every
 * script, reloads each file in the script directory as a new ScriptInstance and then calls
 * runReadyTasks. Kind 1 calls each live script's onOBDConnected closure, and any other kind calls
 * onOBDDisconnected. A script counts as live when its status is 2 and it has no main function, no
 * main thread, or a main thread that is still alive. Each script's failure is logged on its own,
 * and the loop moves on to the rest.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.internal.Closure;

public final class ScriptManagerTask implements Runnable {

    public final int kind;
    public final TaskManager manager;

    public ScriptManagerTask(TaskManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        TaskManager manager = this.manager;
        switch (kind) {
            default: {
                try {
                    for (ScriptInstance taskObj : (ArrayList<ScriptInstance>) manager.tasks) {
                        try {
                            // This is the same liveness test as in onSensorRead, so scripts whose
                            // main() has ended are skipped.
                            if ((taskObj.status == 2) && ((taskObj.mainFunction == null) || (taskObj.mainThread == null) || taskObj.mainThread.isAlive())) {
                                // The script's variables become the JEXL thread context before its
                                // closure runs.
                                JexlEngine.setThreadContext(taskObj.variables);

                                Closure disconnectFunc = taskObj.disconnectFunction;
                                if (disconnectFunc != null) {
                                    disconnectFunc.execute(taskObj.variables, null);
                                }
                            }
                        } catch (Throwable err) {
                            taskObj.logError(Translator.translate("Script onDisconnected(): %1", err.getMessage()));
                            ErrorReporter.logThrowable(err);
                        }
                    }
                } catch (Throwable err) {
                    ErrorReporter.logThrowable(err);
                }
                break;
            }
            case 0: {
                try {
                    // Scripts are stopped while the list's lock is held; the clearing and
                    // refilling below happen outside that lock.
                    synchronized ((ArrayList) manager.tasks) {
                        for (ScriptInstance taskObj : (ArrayList<ScriptInstance>) manager.tasks) {
                            try {
                                taskObj.stopScript();
                            } catch (Throwable err) {
                                ErrorReporter.logThrowable(err);
                            }
                        }
                    }
                    ((ArrayList) manager.tasks).clear();
                    ArrayList taskList = (ArrayList) manager.tasks;

                    // New scripts collect in a separate list and are added with one addAll, so the
                    // shared list stays empty only between the clear and that call.
                    ArrayList scriptInstances = new ArrayList<>();
                    try {
                        // listFiles returns null for a missing or unreadable directory, and that
                        // case, like an empty directory, loads no scripts.
                        File[] scriptFiles = AndroidUtils.getScriptDir().listFiles();

                        if (scriptFiles != null && scriptFiles.length > 0) {
                            int scriptCount = scriptFiles.length;
                            for (int i = 0; i < scriptCount; i++) {
                                File scriptFile = scriptFiles[i];
                                // A file that fails to read or validate is logged and skipped, and
                                // the remaining files still load.
                                try {
                                    String fileContent = DialogUtils.readFile(scriptFile);
                                    ScriptDefinition scriptInstance = new ScriptInstance(fileContent, scriptFile.getName());
                                    scriptInstance.validate();
                                    scriptInstances.add(scriptInstance);
                                } catch (Throwable err) {
                                    ErrorReporter.logThrowable(err);
                                }
                            }
                        }
                    } catch (Throwable err2) {
                        ErrorReporter.logThrowable(err2);
                    }

                    taskList.addAll(scriptInstances);

                    try {
                        // Pauses for half a second between loading and runReadyTasks; an
                        // interrupted sleep is ignored.
                        Thread.sleep(500L);
                    } catch (Throwable sleepErr) {
                    }

                    manager.runReadyTasks();
                } catch (Throwable err4) {
                    ErrorReporter.logThrowable(err4);
                }
                break;
            }
            case 1: {
                try {
                    for (ScriptInstance taskObj : (ArrayList<ScriptInstance>) manager.tasks) {
                        try {
                            // The same liveness test as the disconnect branch decides which
                            // scripts receive onOBDConnected.
                            if ((taskObj.status == 2) && ((taskObj.mainFunction == null) || (taskObj.mainThread == null) || taskObj.mainThread.isAlive())) {
                                JexlEngine.setThreadContext(taskObj.variables);

                                Closure connectFunc = taskObj.connectFunction;
                                if (connectFunc != null) {
                                    connectFunc.execute(taskObj.variables, null);
                                }
                            }
                        } catch (Throwable err) {
                            taskObj.logError(Translator.translate("Script onConnect(): %1", err.getMessage()));
                            ErrorReporter.logThrowable(err);
                        }
                    }
                } catch (Throwable err) {
                    ErrorReporter.logThrowable(err);
                }
                break;
            }
        }
    }
}
