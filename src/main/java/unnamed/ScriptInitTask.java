/*
 * Runs one step of a script's lifecycle on whatever thread starts it: kind 0 evaluates the script
 * text and calls onInit(), kind 1 runs main(), and any other kind validates the script and calls
 * runScript(). Kind 0 must finish before kind 1, because kind 1 calls mainFunction, which is
 * filled from the script's variables only by kind 0.
 */
package unnamed;

import org.apache.commons.jexl3.internal.Closure;
import org.soltetec.torque.landing.FrontPage;

public final class ScriptInitTask implements Runnable {

    public final int kind;
    public final ScriptInstance script;

    public ScriptInitTask(ScriptInstance script, int kind) {
        this.kind = kind;
        this.script = script;
    }

    @Override
    public final void run() {
        ScriptInstance scriptInstance = script;
        switch (kind) {
            default:
                scriptInstance.validate();
                scriptInstance.runScript();
                break;
            case 1:
                try {
                    scriptInstance.logInfo(Translator.translate("Calling main function"));
                    // Errors from main() are logged against the script, and the status is left
                    // unchanged.
                    scriptInstance.mainFunction.execute(scriptInstance.variables, null);
                    scriptInstance.logInfo(Translator.translate("Exiting main function"));
                } catch (Throwable e) {
                    scriptInstance.logError(Translator.translate("Script function main() terminated abnormally: %1", e.getMessage()));
                    ErrorReporter.logThrowable(e);
                }
                break;
            case 0:
                try {
                    // Executing the script text defines its functions in variables, where the
                    // closures are then looked up by name.
                    ScriptEngineFactory.getEngine().createScript(scriptInstance.scriptText).execute(scriptInstance.variables);
                    scriptInstance.logInfo("Calling init()");
                    Closure initFunction = (Closure) scriptInstance.variables.values.get("onInit");
                    // onInit is the only required function; the others may stay null, and
                    // runScript does not start a main thread when main or stop is null.
                    if (initFunction == null) {
                        throw new RuntimeException("onInit() function is missing!");
                    }
                    initFunction.execute(scriptInstance.variables, null);
                    scriptInstance.mainFunction = (Closure) scriptInstance.variables.values.get("main");
                    scriptInstance.stopFunction = (Closure) scriptInstance.variables.values.get("stop");
                    scriptInstance.connectFunction = (Closure) scriptInstance.variables.values.get("onOBDConnected");
                    scriptInstance.disconnectFunction = (Closure) scriptInstance.variables.values.get("onOBDDisconnected");
                    scriptInstance.sensorFunction = (Closure) scriptInstance.variables.values.get("onSensorRead");
                    scriptInstance.logInfo("Script init completed");
                    // Mark the script as initialised
                    scriptInstance.status = 2;
                } catch (Throwable e) {
                    // Any failure, including a missing onInit, sets status -1, which runScript
                    // treats as not runnable, and reports the message both to the script log and
                    // to the user.
                    scriptInstance.status = -1;
                    scriptInstance.lastError = e.getMessage();
                    scriptInstance.logError(Translator.translate("Script terminated abnormally: %1", e.getMessage()));
                    FrontPage.showMessage(1, 3, null, Translator.translate("Script terminated abnormally: %1", e.getMessage()));
                    ErrorReporter.logThrowable(e);
                }
                break;
        }
    }
}
