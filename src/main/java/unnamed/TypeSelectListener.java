package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.Torque;

/**
 * A pick in the floating display's type list (FloatingDisplayManager.showTypeDialog). Types that
 * show a sensor go on to the sensor list, the others (clock, compass, status displays, push
 * button...) straight to the size list.
 */
public final class TypeSelectListener implements AdapterView.OnItemClickListener {
    public final TorqueListAdapter adapter;
    public final DisplayHost host;
    public final Context context;
    public final int index;
    public final Dialog dialog;

    public TypeSelectListener(TorqueListAdapter adapter, DisplayHost host, Context context, int index, Dialog dialog) {
        this.adapter = adapter;
        this.host = host;
        this.context = context;
        this.index = index;
        this.dialog = dialog;
    }

    /** The types SensorPickListener builds for a sensor. */
    public static boolean showsSensor(String type) {
        return Torque.DIAL_NEEDLE_LABEL.equals(type) || Torque.DIAL_METER_LABEL.equals(type)
                || Torque.HALF_DIAL_METER_LABEL.equals(type) || Torque.HALF_DIAL_NEEDLE_LABEL.equals(type)
                || Torque.BAR_DISPLAY_LABEL.equals(type) || Torque.GRAPH_LABEL.equals(type)
                || Torque.DIGITAL_DISPLAY_LABEL.equals(type) || Torque.DIGITAL_DISPLAY_GRAPH_LABEL.equals(type)
                || Torque.HISTOGRAM_LABEL.equals(type) || Torque.ON_OFF_DISPLAY_LABEL.equals(type)
                || Torque.INDICATOR_DISPLAY_LABEL.equals(type);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String type = (String) adapter.getItem(position);
        DialogUtils.dismissDialog(dialog);
        if (type == null) {
            return;
        }
        if (showsSensor(type)) {
            FloatingDisplayManager.showSensorDialog(host, context, type, index);
        } else {
            FloatingDisplayManager.showSizeDialog(host, context, type, index);
        }
    }
}
