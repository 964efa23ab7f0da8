package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;

/**
 * A pick in the log file list of TrackLogger.showLogFileChooser. Mode 1 (the dashboard's
 * "email logs") sends the picked log, asking for the format first; any other mode (the
 * dashboard's "clear logs") deletes it and takes it off the list.
 */
public final class WidgetMenuClickListener implements AdapterView.OnItemClickListener {
    public final TrackLogger logger;
    public final TorqueListAdapter adapter;
    public final int mode;
    public final Torque torque;
    public final Dialog dialog;

    public WidgetMenuClickListener(TrackLogger logger, TorqueListAdapter adapter, int mode, Torque torque, Dialog dialog) {
        this.logger = logger;
        this.adapter = adapter;
        this.mode = mode;
        this.torque = torque;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        File file = (File) adapter.getItem(position);
        if (mode == 1) {
            DialogUtils.dismissDialog(dialog);
            try {
                logger.shareLogFile(file.getName(), new FileInputStream(file), true);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                FrontPage.showMessage(1, 3, torque, "Could not obtain logfile:" + t.getMessage());
            }
            return;
        }
        if (file.delete()) {
            ((Vector) adapter.items).remove(file);
            adapter.notifyDataSetChanged();
            FrontPage.showMessage(1, 1, torque, Translator.translate("Deleted") + " " + file.getName());
        } else {
            FrontPage.showMessage(1, 3, torque, Translator.translate("Unable to delete:") + file.getName());
        }
        if (adapter.getCount() == 0) {
            DialogUtils.dismissDialog(dialog);
        }
    }
}
