/*
 * A size pick closes the size dialog first and then branches. A push button goes to showActions,
 * which opens one more dialog carrying the chosen size label. Any other type goes through
 * widgetClassFor to a widget class, which is made by reflection through its no-argument
 * constructor. The widget's size code and scale are set from the label, and its rotation from the
 * host's display count, before it is added to the host. A Torque host's dashboard is then told of
 * the change. Any throwable on that path is logged and nothing more is done.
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
import org.soltetec.torque.widgets.Accelerator;
import org.soltetec.torque.widgets.AirStatusWidget;
import org.soltetec.torque.widgets.Clock;
import org.soltetec.torque.widgets.Compass;
import org.soltetec.torque.widgets.CompassRotate;
import org.soltetec.torque.widgets.EcoWidget;
import org.soltetec.torque.widgets.FuelStatusWidget;
import org.soltetec.torque.widgets.GPSPosition;
import org.soltetec.torque.widgets.MapWidget;
import org.soltetec.torque.widgets.OtherStatus;
import org.soltetec.torque.widgets.PitchMeter;
import org.soltetec.torque.widgets.PushButton;
import org.soltetec.torque.widgets.RawData;
import org.soltetec.torque.widgets.Readyness;
import org.soltetec.torque.widgets.ReadynessSinceDTC;
import org.soltetec.torque.widgets.RollMeter;
import org.soltetec.torque.widgets.Widget;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A pick in the size list of a floating display that shows no sensor
 * (FloatingDisplayManager.showSizeDialog). A push button goes on to the list of button actions
 * (SettingsItemClickListener mode 0); any other type is built at that size and added to the host.
 */
public final class SizeSelectListener implements AdapterView.OnItemClickListener {
    public final ArrayAdapter adapter;
    public final String displayType;
    public final Context context;
    public final DisplayHost host;
    public final int index;
    public final Dialog dialog;

    public SizeSelectListener(ArrayAdapter adapter, String displayType, Context context, DisplayHost host, int index, Dialog dialog) {
        this.adapter = adapter;
        this.displayType = displayType;
        this.context = context;
        this.host = host;
        this.index = index;
        this.dialog = dialog;
    }

    /** The widget class of a display type that shows no sensor, null for an unknown type. */
    public static Class widgetClassFor(String type) {
        // Each test calls equals on the constant, so a null type matches nothing and falls through
        // to null. Fifteen types are mapped. The push button is not among them, because
        // onItemClick handles it before this is called.
        if (Torque.ACCELERATION_WIDGET_LABEL.equals(type)) {
            return Accelerator.class;
        } else if (Torque.COMPASS_BEARING_LABEL.equals(type)) {
            return Compass.class;
        } else if (Torque.COMPASS_ROTATING_LABEL.equals(type)) {
            return CompassRotate.class;
        } else if (Torque.FUEL_STATUS_LABEL.equals(type)) {
            return FuelStatusWidget.class;
        } else if (Torque.SECONDARY_AIR_LABEL.equals(type)) {
            return AirStatusWidget.class;
        } else if (Torque.FUEL_AIR_LABEL.equals(type)) {
            return OtherStatus.class;
        } else if (Torque.MAP_LABEL.equals(type)) {
            return MapWidget.class;
        } else if (Torque.ECO_WARRIOR_LABEL.equals(type)) {
            return EcoWidget.class;
        } else if (Torque.RAW_DATA_LABEL.equals(type)) {
            return RawData.class;
        } else if (Torque.DRIVE_CYCLE_LABEL.equals(type)) {
            return Readyness.class;
        } else if (Torque.EMISSION_MONITORS_LABEL.equals(type)) {
            return ReadynessSinceDTC.class;
        } else if (Torque.GPS_POSITIONING_LABEL.equals(type)) {
            return GPSPosition.class;
        } else if (Torque.CLOCK_LABEL.equals(type)) {
            return Clock.class;
        } else if (Torque.ROLL_METER_LABEL.equals(type)) {
            return RollMeter.class;
        } else if (Torque.PITCH_METER_LABEL.equals(type)) {
            return PitchMeter.class;
        }
        return null;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String sizeLabel = (String) adapter.getItem(position);
        // The dialog closes before the null check, so even a null pick leaves no size list open.
        DialogUtils.dismissDialog(dialog);
        if (sizeLabel == null) {
            return;
        }
        // The push button is checked first because widgetClassFor has no class for it.
        if (Torque.PUSH_BUTTON_LABEL.equals(displayType)) {
            showActions(sizeLabel);
            return;
        }
        try {
            // A null class makes this call throw a NullPointerException. So does a widget class
            // whose no-argument constructor can't be reached. Either way the catch below takes it
            // and nothing is added.
            Widget widget = (Widget) widgetClassFor(displayType).getDeclaredConstructor().newInstance();
            // Both the size code and the scale come from the same label, so a "small" pick sets
            // both from "small".
            widget.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(sizeLabel));
            FloatingDisplayManager.applyDisplayScale(widget, sizeLabel);
            // This is called before addDisplay, so the count does not yet include this widget. A
            // host with two displays gives 2.
            widget.setRotation(host.getDisplayCount());
            host.addDisplay(context, widget, true);
            // Only a Torque host has a dashboard to tell. Other hosts just get the widget.
            if (host instanceof Torque) {
                ((Torque) host).dashboard.onDisplayChanged(widget);
            }
        } catch (Throwable t) {
            // An unknown type has no class: nothing is added.
            ErrorReporter.logThrowable(t);
        }
    }

    /** The list of push button actions; SettingsItemClickListener builds the button. */
    public final void showActions(String sizeLabel) {
        // This dialog is built the same way as the size list. It gets the host's overlay setting,
        // a title, a full-screen single-choice list and a matching layout.
        Dialog actionDialog = new Dialog(context);
        FloatingDisplayManager.applyOverlayType(host, actionDialog);
        actionDialog.setTitle(Translator.translate("Select button action"));
        ListView list = new ListView(context);
        list.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Eighteen button actions.
        ArrayAdapter actions = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{
                PushButton.tripResetLabel, PushButton.mpgResetLabel, PushButton.odometerResetLabel,
                PushButton.runningTimeResetLabel, PushButton.clearFaultsLabel, PushButton.screenshotLabel,
                PushButton.sendObdLabel, PushButton.calibrateLabel, PushButton.musicPauseLabel,
                PushButton.musicNextLabel, PushButton.musicPreviousLabel, PushButton.musicStopLabel,
                PushButton.musicPlayLabel, PushButton.broadcastIntentLabel, PushButton.adjustFuelLabel,
                PushButton.toggleLoggingLabel, PushButton.markEventLabel, PushButton.runScriptLabel});
        list.setAdapter(actions);
        // The size label picked earlier travels with the adapter, so the button
        // SettingsItemClickListener builds keeps that size.
        list.setOnItemClickListener(new SettingsItemClickListener(actions, context, host, sizeLabel, actionDialog));
        // FLAG_FULLSCREEN, as the other pickers.
        actionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout layout = new LinearLayout(context);
        Helpers.addListToLayout(-1, -1, layout, list);
        actionDialog.setContentView(layout);
        actionDialog.show();
    }
}
