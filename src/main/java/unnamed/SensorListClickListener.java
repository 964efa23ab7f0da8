/*
 * Turns a pick in the sensor list into the next dialog of the floating display builder. The sensor
 * list's scroll state goes to AppState and its dialog closes. A full-screen size dialog is then
 * built in code, and its clicks go to a SensorPickListener that carries the picked PID, the
 * display type, the host and the new dialog. The sensor list's own dismissal happens here, before
 * the size dialog exists, so only one of the two is ever open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A pick in a floating display's sensor list (FloatingDisplayManager.showSensorDialog): the
 * list's scroll position is kept, the list closes and the size list opens; SensorPickListener
 * then builds the display for the picked sensor.
 */
public final class SensorListClickListener implements AdapterView.OnItemClickListener {
    public final PidListAdapter adapter;
    public final ListView list;
    public final Context context;
    public final DisplayHost host;
    public final String displayType;
    public final int index;
    public final Dialog dialog;

    public SensorListClickListener(PidListAdapter adapter, ListView list, Context context, DisplayHost host, String displayType, int index, Dialog dialog) {
        this.adapter = adapter;
        this.list = list;
        this.context = context;
        this.host = host;
        this.displayType = displayType;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PID pid = (PID) adapter.getItem(position);
        // The state is saved while the list still holds its position. It is saved even when the
        // pick is null, so the next opening returns to the same place.
        AppState.sensorListState = list.onSaveInstanceState();
        DialogUtils.dismissDialog(dialog);
        // A null item closes the sensor list and opens nothing.
        if (pid == null) {
            return;
        }
        Dialog sizeDialog = new Dialog(context);
        FloatingDisplayManager.applyOverlayType(host, sizeDialog);
        sizeDialog.setTitle(Translator.translate("Select size of display"));
        ListView sizeList = new ListView(context);
        sizeList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sizeList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Six size labels, smallest first. SensorPickListener gets this adapter together with the
        // picked PID, the type and the host.
        ArrayAdapter sizeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{Torque.SIZE_TINY_LABEL, Torque.SIZE_SMALL_LABEL, Torque.SIZE_MEDIUM_LABEL, Torque.SIZE_LARGE_LABEL, Torque.SIZE_LARGER_LABEL, Torque.SIZE_EXTRA_LARGE_LABEL});
        sizeList.setAdapter(sizeAdapter);
        sizeList.setOnItemClickListener(new SensorPickListener(sizeAdapter, displayType, context, pid, host, sizeDialog));
        // FLAG_FULLSCREEN, as the other pickers.
        sizeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout layout = new LinearLayout(context);
        // -1 is the value of MATCH_PARENT, so the list fills the layout both ways.
        Helpers.addListToLayout(-1, -1, layout, sizeList);
        sizeDialog.setContentView(layout);
        sizeDialog.show();
    }
}
