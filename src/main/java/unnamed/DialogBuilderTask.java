/*
 * Builds a script dialog when run. It creates an AlertDialog on the current activity, stores it in
 * the ScriptDialog, then sets the title, message, buttons and cancel handling. Each button gets a
 * DialogClickDispatcher that carries that button's closure. A cancel listener is added only when
 * the ScriptDialog has a close callback. The dialog is created here but not shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import org.apache.commons.jexl3.internal.Closure;
import org.soltetec.torque.scripting.functions.ScriptDialog;
import android.content.DialogInterface;

public final class DialogBuilderTask implements Runnable {

    public final Closure positiveCallback;

    public final String title;

    public final Closure negativeCallback;

    public final String message;

    public final ScriptDialog dialog;

    public final String positiveLabel;

    public final String negativeLabel;

    public DialogBuilderTask(ScriptDialog scriptDialog, String str, String str2, String str3, Closure closure, String str4, Closure closure2) {
        this.dialog = scriptDialog;
        this.title = str;
        this.message = str2;
        this.positiveLabel = str3;
        this.positiveCallback = closure;
        this.negativeLabel = str4;
        this.negativeCallback = closure2;
    }

    @Override
    public final void run() {
        ScriptDialog scriptDialog = this.dialog;
        scriptDialog.getClass();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(AndroidUtils.currentActivity, android.R.style.Theme_DeviceDefault_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        AlertDialog createAlertDialog = builder.create();
        // The dialog is stored before any setup, so the listeners built below, which reach the
        // dialog through the ScriptDialog, find this instance.
        scriptDialog.dialog = createAlertDialog;

        createAlertDialog.setTitle(this.title);
        scriptDialog.dialog.setMessage(this.message);
        if (this.positiveLabel != null) {
            // A null label leaves that button out.
            scriptDialog.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveLabel, new DialogClickDispatcher(scriptDialog, this.positiveCallback, 0));
        }
        if (this.negativeLabel != null) {
            // Mode 1 marks the negative button; the positive button above uses mode 0.
            scriptDialog.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeLabel, new DialogClickDispatcher(scriptDialog, this.negativeCallback, 1));
        }
        // Without a close callback, a cancel gets no listener and nothing runs for it.
        if (scriptDialog.closeCallback != null) {
            scriptDialog.dialog.setOnCancelListener(new DialogCancelDispatcher(scriptDialog));
        }
    }
}
