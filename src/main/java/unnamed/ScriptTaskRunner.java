/*
 * Runs one step of a PushButtonScript on whichever thread starts it. Mode 0 calls the script's
 * onButtonClicked closure and always clears the running flag afterwards. Any other mode compiles
 * the script text, exposes the button as pushButton, runs the script body and calls onInit. It
 * sets status 2 on success, or -1 with an error label when onInit is missing or anything throws.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.jexl3.internal.Closure;
import org.apache.commons.jexl3.internal.Script;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.scripting.functions.PushButtonProxy;
import org.soltetec.torque.widgets.PushButton;

public final class ScriptTaskRunner implements Runnable {
    public final int mode;
    public final PushButtonScript task;

    public ScriptTaskRunner(PushButtonScript pushButtonScript, int i) {
        this.mode = i;
        this.task = pushButtonScript;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                PushButtonScript pushButtonScript = this.task;
                AtomicBoolean atomicBoolean = pushButtonScript.running;
                // A missing onButtonClicked makes the lookup return null, and the call then
                // throws. The catch reports that like any other failure.
                try {
                    ((Closure) pushButtonScript.variables.values.get("onButtonClicked")).execute(pushButtonScript.variables, null);
                } catch (Throwable e) {
                    pushButtonScript.lastError = e.getMessage();
                    ErrorReporter.logThrowable(e);
                    ErrorReporter.logThrowable(e);
                    FrontPage.showMessage(1, 3, null,
                            Translator.translate("PushButton script terminated abnormally: " + e.getMessage()));
                } finally {
                    // finally clears the flag even after an error, so it never stays set after a
                    // failed run.
                    atomicBoolean.set(false);
                }
                return;
            }
            default: {
                PushButtonScript pushButtonScript = this.task;
                PushButton pushButton = pushButtonScript.button;
                try {
                    pushButtonScript.script = (Script) ScriptEngineFactory.getEngine().createScript(pushButtonScript.scriptText);
                    // Set before execute so the script body and onInit can both reach the button.
                    pushButtonScript.variables.set("pushButton", new PushButtonProxy(pushButton));
                    pushButtonScript.script.execute(pushButtonScript.variables);
                    Closure closure = (Closure) pushButtonScript.variables.values.get("onInit");
                    if (closure != null) {
                        closure.execute(pushButtonScript.variables, null);
                        // Status 2 is set only after onInit returns without throwing.
                        pushButtonScript.status = 2;
                    } else {
                        pushButtonScript.status = -1;
                        pushButtonScript.lastError = "Missing onInit() function";
                        pushButton.subtitleText = Translator.translate("Missing");
                        pushButton.setLabel("onInit()");
                    }
                } catch (Throwable e) {
                    pushButtonScript.lastError = e.getMessage();
                    pushButtonScript.status = -1;
                    String message = Translator.translate("Script terminated abnormally: " + e.getMessage());
                    FrontPage.showMessage(1, 3, AndroidUtils.currentActivity, message);
                    pushButton.subtitleText = "Script";
                    pushButton.setLabel("error");
                    ErrorReporter.logThrowable(e);
                }
                return;
            }
        }
    }
}
