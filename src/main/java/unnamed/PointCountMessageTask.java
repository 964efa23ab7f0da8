/*
 * Updates a progress dialog's message with a running point count. Mode 0 gives the KML conversion
 * text, and any other mode gives the web upload text with a cancel hint. It changes a view, so
 * Android requires it to run on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;

public final class PointCountMessageTask implements Runnable {
    public final int mode;
    public final ProgressDialog dialog;
    public final int count;

    public PointCountMessageTask(ProgressDialog dialog, int count, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.count = count;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // A count of 250 gives the translated "Converting log to KML - " + "250" + "
                // points converted".
                String message = Translator.translate("Converting log to KML - ") + count + Translator.translate(" points converted");
                dialog.setMessage(message);
                return;
            }
            default: {
                String message = Translator.translate("Uploading to webserver - ") + count + Translator.translate(" data points sent, press 'back' to cancel.");
                dialog.setMessage(message);
                return;
            }
        }
    }
}
