package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.soltetec.torque.scripting.functions.ScriptDialog;

/**
 * Shows a script's blocking popup on the UI thread: its top button stores 1 in result and its
 * bottom button (when buttons is 2 and it has a label) stores 2; closing the dialog clears
 * waiting, which lets the script thread go on.
 */
public final class BlockingDialogTask implements Runnable {

    public final ScriptDialog scriptDialog;
    public final AtomicInteger result;
    public final AtomicBoolean waiting;
    public final int buttons;

    public BlockingDialogTask(ScriptDialog scriptDialog, AtomicInteger result, AtomicBoolean waiting, int buttons) {
        this.scriptDialog = scriptDialog;
        this.result = result;
        this.waiting = waiting;
        this.buttons = buttons;
    }

    @Override
    public final void run() {
        AlertDialog dialog = scriptDialog.dialog;
        if (dialog == null) {
            waiting.set(false);
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                waiting.set(false);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, scriptDialog.topText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                result.set(1);
            }
        });
        if (buttons == 2 && scriptDialog.bottomText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, scriptDialog.bottomText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    result.set(2);
                }
            });
        }
        dialog.show();
    }
}
