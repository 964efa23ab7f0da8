/*
 * Applies one action, chosen by action, to a ProgressDialog. Actions 0 to 3 show it, 4 replaces
 * its message, and any other value dismisses it through DialogUtils.
 */
package unnamed;

import android.app.ProgressDialog;

public final class DialogShowTask implements Runnable {
    public final int action;
    public final ProgressDialog dialog;

    public DialogShowTask(final ProgressDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        switch(action) {
            case 0:
                dialog.show();
                return;
            case 1:
                dialog.show();
                return;
            case 2:
                dialog.show();
                return;
            case 3:
                dialog.show();
                return;

            // This only changes the text, so the dialog must already be showing for the user to
            // see it.
            case 4:
                dialog.setMessage("Applying theme...");
                return;

            // Any value outside 0 to 4, such as 5 or -1, dismisses the dialog.
            default: {
                DialogUtils.dismissDialog(dialog);
                return;
            }
        }
    }
}
