/*
 * Static logging functions for scripts. Each call echoes the message to
 * ErrorReporter.noRemoveDebug, then reads the running script's filename from the JEXL thread
 * context and passes the message to the task that TaskManager finds under that name. They
 * therefore need a thread whose JEXL context is a MapContext holding a "scriptFilename" entry.
 */
package org.soltetec.torque.scripting.functions;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import unnamed.ErrorReporter;
import unnamed.ScriptDefinition;
import unnamed.TaskManager;
import unnamed.Translator;

public abstract class Log {

    public static final void logInfo(String message) {
        ErrorReporter.noRemoveDebug(message);
        MapContext context = (MapContext) JexlEngine.getThreadContext();
        String filename = (String) context.get("scriptFilename");
        TaskManager.getInstance().findTaskByName(filename).logInfo(message);

    }

    public static final void logWarn(String message) {
        ErrorReporter.noRemoveDebug(message);
        MapContext context = (MapContext) JexlEngine.getThreadContext();
        String filename = (String) context.get("scriptFilename");
        ScriptDefinition scriptDefinition = TaskManager.getInstance().findTaskByName(filename);
        // Warnings go through addLog with a translated "Warning:" prefix and a tab, while info and
        // error use the task's own logInfo and logError.
        scriptDefinition.addLog(Translator.translate("Warning:") + "\t" + message);

    }

    public static final void logError(String message) {
        ErrorReporter.noRemoveDebug(message);
        MapContext context = (MapContext) JexlEngine.getThreadContext();
        String filename = (String) context.get("scriptFilename");
        TaskManager.getInstance().findTaskByName(filename).logError(message);
    }


}
