/*
 * Runs a KML export on a worker thread, then zips the KML output and opens a share dialog for it.
 * The owning listener supplies the converter, source file, overwrite flag and activity, and the
 * mode picks the first argument given to exportKml. An IOException from that sequence is logged
 * and shown to the user, and nothing is shared.
 */
package unnamed;

import android.app.ProgressDialog;

import java.io.File;
import java.io.IOException;

import org.soltetec.torque.landing.FrontPage;

public final class ConvertTask implements Runnable {

    public final ExportItemClickListener owner;
    public final ProgressDialog dialog;
    public final int mode;

    public ConvertTask(ExportItemClickListener listener, ProgressDialog dialog, int mode) {
        this.mode = mode;
        this.owner = listener;
        this.dialog = dialog;
    }

    public final void run() {
        // Mode 0 passes true to exportKml and any other mode passes false; ExportItemClickListener
        // creates mode 0 for the KML lines format and mode 1 for the KML points format.
        switch (mode) {
            case 0: {
                ExportItemClickListener listener = this.owner;
                try {
                    listener.converter.exportKml(true, this.dialog, listener.file, listener.overwrite);
                    // The archive is built from TrackLogger.kmlFile rather than listener.file.
                    File logZip = TrackLogger.zipLogFile(TrackLogger.kmlFile);
                    DialogUtils.shareFile(listener.activity, logZip, 2);
                } catch (IOException e) {
                    ErrorReporter.logThrowable(e);
                    FrontPage.showMessage(1, 3, listener.activity, "Conversion failed for unknown reason:" + e.getMessage());
                }
                break;
            }
            default: {
                ExportItemClickListener listener = this.owner;
                try {
                    listener.converter.exportKml(false, dialog, listener.file, listener.overwrite);
                    File logZip = TrackLogger.zipLogFile(TrackLogger.kmlFile);
                    DialogUtils.shareFile(listener.activity, logZip, 2);
                } catch (IOException e) {
                    ErrorReporter.logThrowable(e);
                    FrontPage.showMessage(1, 3, listener.activity, "Conversion failed for unknown reason:" + e.getMessage());
                }
                break;
            }
        }
    }
}
