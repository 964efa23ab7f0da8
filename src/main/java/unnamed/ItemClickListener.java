/*
 * Routes a list-row tap, by arg, to one of five handlers. They show a fault code's description,
 * pass a chosen LogFileInfo to TaskRunnable kind 15 on a new thread, start BackgroundTask3 kind 0
 * with a chosen VehicleProfile, forward the tap to a dialog's own click listener, or switch the O2
 * sensor shown in Test Results. Each branch casts self and peer to the types its caller passed, so
 * the constructor arguments must match arg.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torque.modefive.ModeFiveActivity;

/**
 * arg selects the handler, and self and peer are cast differently in each case. Kind 3 is the fault
 * log's list of codes (self the FaultLogView); any kind above it is the O2 sensor chooser of Test
 * Results (self the ModeFiveActivity, peer its dialog).
 */
public final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    public final int arg;
    public final Object self;
    public final Object peer;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        switch (arg)
        {
        case 3:
            // A tapped fault code: its description dialog is shown through the fault log's
            // handler (TaskRunnable kind 8).
            FaultLogView faultLogView = (FaultLogView) self;
            // A null entry, or one without a code, is ignored and nothing is posted.
            FaultCodeEntry fault = (FaultCodeEntry) faultLogView.faultAdapter.getItem(i);
            if (fault != null && fault.code != null)
            {
                faultLogView.uiHandler.post(new TaskRunnable(faultLogView, fault.code, 8));
            }
            return;

        // Kind 2: self is the DialogRunnable posted by DialogTask kind 7, so its task's source is
        // the MapTrack whose tile source holds the rows in list order. The dialog in peer is
        // dismissed even when the chosen entry is null.
        case 2: // '\002'
            LogFileInfo r = (LogFileInfo)((Vector) ((MapTrack)((DialogRunnable)self).task.source).tileSource.items).elementAt(i);
            if (r != null)
            {
                TaskRunnable taskrunnable = new TaskRunnable(this, r, 15);
                (new Thread(taskrunnable)).start();
            }
            DialogUtils.dismissDialog((Dialog)peer);
            return;

        case 1: // '\001'
            // Kind 1: peer is the TripListData whose vehicles Vector matches the list rows. The
            // dialog in self is dismissed only if it is still showing.
            VehicleProfile r1 = (VehicleProfile)((TripListData)this.peer).vehicles.elementAt(i);
            (new BackgroundTask3(0, r1)).start();
            Dialog dialog = (Dialog)self;
            if (dialog.isShowing())
            {
                DialogUtils.dismissDialog(dialog);
            }
            return;

        // Kind 0: self is the DialogParams and peer the AlertController, both set up by
        // DialogBuilder.build. The tap goes to the params' listener with the dialog and the row
        // index. A single-choice dialog stays open, and any other dialog is dismissed after the
        // tap.
        case 0: // '\0'
            DialogParams r2 = (DialogParams)self;
            AlertController controller = (AlertController)peer;
            r2.clickListener.onClick(controller.builder, i);
            if (!(r2.singleChoice))
            {
                controller.builder.dismiss();
            }
            return;

        default:
            // The previous PID is unregistered before the new one is registered, so at most one
            // PID from this screen stays registered. i must be a valid index into titles and
            // yTitles.
            ModeFiveActivity r3 = (ModeFiveActivity)self;
            r3.selectedIndex = i;
            if (r3.currentPid != null)
            {
                PidRegistry.removePid(r3.currentPid);
            }
            r3.currentPid = ModeFiveActivity.createPid(r3.selectedIndex);
            PidRegistry.addPid(r3.currentPid);
            r3.results.clear();
            r3.titleBar.setTitle((new StringBuilder()).append(Translator.translate("O2 Test results")).append(" - ").append(Translator.translate(ModeFiveActivity.titles[r3.selectedIndex])).toString());
            r3.graph.setYTitle(Translator.translate((new StringBuilder()).append("Live O2 Data - ").append(ModeFiveActivity.yTitles[r3.selectedIndex]).toString()));
            DialogUtils.dismissDialog((Dialog)peer);
            return;
        }
    }

    /**
     * self is the dialog and peer the trip data, matching the casts in case 1.
     */
    public ItemClickListener(TripListData tripListData, Dialog d)
    {
        this.arg = 1; // The constant from the `case 1`
        this.peer = tripListData;
        this.self = d;
    }


    public ItemClickListener(Object obj, Object obj1, int i)
    {
        super();
        arg = i;
        self = obj;
        peer = obj1;
    }
}
