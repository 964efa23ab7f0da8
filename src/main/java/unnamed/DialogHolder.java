package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs an alert dialog's button work on the main thread: a message with a button's what (-1
 * positive, -2 negative, -3 neutral) calls the DialogInterface.OnClickListener in obj, and what 1
 * dismisses the dialog.
 */
public final class DialogHolder extends Handler {
    public static final int MSG_DISMISS_DIALOG = 1;
    public final DialogInterface dialog;

    public DialogHolder(DialogInterface dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                break;
            case MSG_DISMISS_DIALOG:
                dialog.dismiss();
                break;
        }
    }
}
