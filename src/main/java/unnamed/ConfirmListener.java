package unnamed;

import android.content.DialogInterface;

import java.io.File;

/**
 * The Cancel or No button of the app's dialogs: it closes the dialog. Kind 19 is the Yes of
 * "delete all your logfiles", and deletes the files in the log folder and the trip logs; the kind
 * otherwise only names the dialog it serves.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {

    public final int kind;

    public ConfirmListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 19) {
            File[] files = TrackLogger.getLogDirectory().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
            DialogUtils.deleteDirectory(TripRecorder.tripLogDir, true);
        }
        DialogUtils.dismissDialog(dialog);
    }
}
