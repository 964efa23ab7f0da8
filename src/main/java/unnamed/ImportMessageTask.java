/*
 * Sets a ProgressDialog's message when run. Modes 0 and 1 wrap the message in the translated
 * "Importing data%1" pattern; any other mode shows the message unchanged.
 */
package unnamed;

import android.app.ProgressDialog;

public final class ImportMessageTask implements Runnable {
    public final ProgressDialog dialog;
    public final String message;
    public final int mode;

    public ImportMessageTask(ProgressDialog progressdialog, String s, int parammode) {
        this.mode = parammode;
        dialog = progressdialog;
        message = s;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                // Example: a message of "pids.csv" fills %1 with ": pids.csv".
                dialog.setMessage(Translator.translate("Importing data%1", (new StringBuilder(": ")).append(message).toString()));
                return;
            case 1:
                dialog.setMessage(Translator.translate("Importing data%1", (new StringBuilder(": ")).append(message).toString()));
                return;
            case 2:
                dialog.setMessage(message);
                return;
            default:
                dialog.setMessage(message);
                return;
        }
    }
}
