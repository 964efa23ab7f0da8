/*
 * Handles a tap in the export-format list by comparing the tapped item's text with TrackLogger's
 * format labels. Each KML format shows a progress dialog that cannot be cancelled, posts a
 * DialogShowTask to the UI thread, and starts a ConvertTask thread that exports and shares the
 * file. CSV zips the stored file and shares it straight away on the calling thread. The chooser
 * dialog is dismissed after every tap, including taps on an item that matches no format or is
 * null.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.File;

import org.soltetec.torque.landing.FrontPage;

public final class ExportItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * ConvertTask reads converter, file, overwrite and activity from its worker thread.
     */
    public final TrackLogger converter;
    public final ArrayAdapter adapter;
    public final Activity activity;
    public final File file;
    public final boolean overwrite;
    public final Dialog dialog;

    public ExportItemClickListener(TrackLogger converter,
                                   ArrayAdapter adapter,
                                   Activity activity,
                                   File file,
                                   boolean overwrite,
                                   Dialog dialog) {
        this.converter = converter;
        this.adapter = adapter;
        this.activity = activity;
        this.file = file;
        this.overwrite = overwrite;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        String itemValue = (String) adapter.getItem(position);

        if (itemValue != null) {
            if (itemValue.equals(TrackLogger.formatKmlLines)) {
                // Indeterminate is true and cancelable is false, so back cannot close the dialog
                // while the export thread runs.
                final ProgressDialog pd = ProgressDialog.show(activity, "", Translator.translate("Converting data, Please wait..."), true, false);
                FrontPage.postToUi(new DialogShowTask(pd, 1));
                // Mode 0 makes ConvertTask pass true to exportKml; the points branch below uses
                // mode 1, which passes false.
                Thread uploader = new Thread(new ConvertTask(this, pd, 0));
                uploader.start();
            } else if (itemValue.equals(TrackLogger.formatKmlPoints)) {
                final ProgressDialog pd = ProgressDialog.show(activity, "", Translator.translate("Converting data, Please wait..."), true, false);
                FrontPage.postToUi(new DialogShowTask(pd, 2));
                Thread uploader = new Thread(new ConvertTask(this, pd, 1));
                uploader.start();
            } else if (itemValue.equals(TrackLogger.formatCsv)) {
                File logZip = TrackLogger.zipLogFile(file);
                DialogUtils.shareFile(activity, logZip, 2);
            }
        }

        DialogUtils.dismissDialog(dialog);
    }
}
