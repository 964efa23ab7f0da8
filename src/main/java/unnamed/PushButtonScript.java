/*
 * A script tied to a push button. Once the base class prepares its variables, it starts an engine
 * thread that compiles and runs the script and then calls its onInit function. The running flag is
 * cleared when a click handler run ends.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.jexl3.internal.Script;
import org.soltetec.torque.widgets.PushButton;

public final class PushButtonScript extends ScriptDefinition {
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final PushButton button;
    public Script script;

    public PushButtonScript(String str, String str2, PushButton pushButton) {
        super(str, str2);
        this.button = pushButton;
    }

    @Override
    public final void prepareVariables() {
        super.prepareVariables();
        new EngineThread(new ScriptTaskRunner(this, 1), this.variables).start();
    }
}
