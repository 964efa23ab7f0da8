/*
 * Closes a progress dialog and, unless kind is 0, then opens a dialog listing saved trips on the
 * map activity. The task carries the progress dialog in data and, for the picker, the map activity
 * in source. The list view and its adapter are stored on that activity before the dialog is shown.
 * Failures are logged, not thrown.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.soltetec.torque.map.MapTrack;
import android.view.ViewGroup;

public final class DialogRunnable implements Runnable {
    /**
     * Supplies the progress dialog and the map activity that the picker is built on.
     */
    public final DialogTask task;
    // 0 only dismisses the progress dialog; any other value also opens the trip picker
    public final int kind;

    public DialogRunnable(DialogTask dialogTask, int i) {
        this.kind = i;
        this.task = dialogTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DialogTask dialogTask = this.task;
        switch (this.kind) {
            case 0:
                // Kind 0 reads only data, so source is never cast in this case.
                DialogUtils.dismissDialog((ProgressDialog) dialogTask.data);
                return;
            default: {
                ProgressDialog progressDialog;
                try {
                    progressDialog = (ProgressDialog) dialogTask.data;
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                    return;
                }
                MapTrack mapTrack = (MapTrack) dialogTask.source;
                try {
                    DialogUtils.dismissDialog(progressDialog);
                    // A dialog attached to a finishing activity cannot be shown, so only the
                    // dismissal above happens then.
                    if (!mapTrack.isFinishing()) {
                        Dialog dialog = new Dialog(mapTrack);
                        dialog.setTitle(Translator.translate("Select a trip to load"));
                        mapTrack.tripList = new ListView(mapTrack);
                        mapTrack.tripList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mapTrack.tripList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        // A fully transparent cache hint keeps the list from painting a solid
                        // colour behind rows while it scrolls.
                        mapTrack.tripList.setCacheColorHint(Color.argb(0, 0, 0, 0));
                        // The adapter is built from the trips that TripRecorder loads and is kept
                        // on the activity beside the list that uses it.
                        mapTrack.tileSource = new ContextHolder(mapTrack, TripRecorder.loadTrips());
                        mapTrack.tripList.setAdapter(mapTrack.tileSource);
                        // The listener gets this runnable and the dialog it belongs to, with kind
                        // 2.
                        mapTrack.tripList.setOnItemClickListener(new ItemClickListener(this, dialog, 2));
                        LinearLayout linearLayout = new LinearLayout(mapTrack);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.addView(mapTrack.tripList);
                        dialog.setContentView(linearLayout);
                        dialog.show();
                    }
                    return;
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            }
        }
    }
}
