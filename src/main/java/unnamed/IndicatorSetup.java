/*
 * Builds and shows the indicator widget configuration dialog and holds the state its listeners
 * edit. The constructor lists icon file names from the "indicator" asset folder. showDialog
 * inflates the layout, finds the controls and attaches listeners that write back into this
 * object's fields and into the live Indicator. It then loads a preview widget for a default PID
 * and shows an AlertDialog. applyColors is the path for colour changes and needs showDialog to
 * have assigned the buttons and the indicator first; errors in both methods are logged and
 * swallowed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.views.config.WidgetProxy;
import org.soltetec.torque.widgets.Indicator;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;
import android.text.InputType;

/**
 * Manages the widget-configuration dialog for Torque's indicator widget.
 * Inflates the full indicator settings layout, wires up all dialog controls
 * (sensor selection, threshold editing, icon picking, colour selection,
 * size selection) and exposes two public entry points:
 * <ul>
 * <code>showDialog()</code> - presents the configuration layout to the operator
 * <code>applyColors()</code> - propagates chosen colours to the live widget preview
 * </ul>
 */
public final class IndicatorSetup {

    // indicator display icon and colour state
    public String iconName = "wovl_brake.png";
    /**
     * The picker listeners read these two fields to seed the picker and to keep the colour that is
     * not being edited; the off default is a dark yellow built from red and green at 64 of 255.
     */
    public int    onColor  = Color.YELLOW;
    public int    offColor = Color.rgb(64, 64, 0);

    // dialog widgets
    public PidListAdapter   pidAdapter;
    /**
     * Live widget obtained from widgetProxy; the threshold watcher, the spinners and applyColors
     * write into it, and it stays null until showDialog reaches loadWidget.
     */
    public Indicator        indicator;
    public Indicator        previewIndicator;
    public ArrayAdapter     sizeAdapter;
    public ArrayAdapter     thresholdTypeAdapter;
    public CheckBox         flashesCheckBox;
    public EditText         thresholdEdit;
    public PID              selectedPid;

    // view components
    public Spinner sensorSpinner;
    public Spinner sizeSpinner;

    public Spinner      thresholdTypeSpinner;
    public WidgetProxy  widgetProxy;
    public ImageButton  onColorButton;
    public ImageButton  offColorButton;

    // comparison choices for the threshold value
    public final DialogBuilder[] thresholdTypes = {
            new DialogBuilder(1, Translator.translate("Not equal to"), 2),
            new DialogBuilder(0, Translator.translate("Equal to"), 2),
            new DialogBuilder(2, Translator.translate("Greater than"), 2),
            new DialogBuilder(3, Translator.translate("Less than"), 2)
    };

    public final Context  context;
    /**
     * Holds null when the asset listing fails; its order is the icon grid order.
     */
    public final String[] iconNames;

    public IndicatorSetup(Context ctx) {
        this.context   = ctx;
        float density  = ctx.getResources().getDisplayMetrics().density;
        String[] names = null;
        try {
            // AssetManager.list returns the entry names inside the "indicator" folder, not full
            // paths.
            names = ctx.getAssets().list("indicator");
        } catch (Throwable error) {
            ErrorReporter.logThrowable(error);
        }
        iconNames = names;
    }

    public final void showDialog(final DisplayHost host) {
        Context context = this.context;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent because the view is handed to the AlertDialog through
            // setView.
            View           layout   = inflater.inflate(R.layout.indicatorlayout, null);

            this.widgetProxy = (WidgetProxy) layout.findViewById(R.id.imageViewHolder);

            ((TextView) layout.findViewById(R.id.sensortext)).setText(
                    Translator.translate("Sensor to monitor"));
            ((TextView) layout.findViewById(R.id.sizeText)).setText(
                    Translator.translate("Size"));
            ((TextView) layout.findViewById(R.id.activatedtext)).setText(
                    Translator.translate("On colour"));
            ((TextView) layout.findViewById(R.id.deactivatedtext)).setText(
                    Translator.translate("Off colour"));
            ((CheckBox) layout.findViewById(R.id.flashesicon)).setText(
                    Translator.translate("Flashes on/off when threshold reached"));
            ((TextView) layout.findViewById(R.id.thresholdtypetext)).setText(
                    Translator.translate("On value"));

            Button iconButton = (Button) layout.findViewById(R.id.iconbutton);
            iconButton.setText(Translator.translate("Change icon"));

            this.flashesCheckBox = (CheckBox) layout.findViewById(R.id.flashesicon);
            this.flashesCheckBox.setOnCheckedChangeListener(new EnabledToggleListener(4, this));

            // threshold comparison type spinner
            this.thresholdTypeSpinner = (Spinner) layout.findViewById(R.id.thresholdtype);
            this.thresholdEdit = (EditText) layout.findViewById(R.id.thresholdvalue);
            // Digits and a decimal point are allowed; without the signed flag the keyboard offers
            // no minus sign.
            this.thresholdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The text is set before the watcher is attached, so the watcher, which writes
            // indicator.threshold, does not run while indicator is still null.
            this.thresholdEdit.setText("0");
            this.thresholdEdit.addTextChangedListener(new FieldTextWatcher(0, this));

            // The spinner lists thresholdTypes in array order, and SpinnerSelectionListener
            // indexes the same array by position, so the two orders must stay in step.
            this.thresholdTypeAdapter = new ArrayAdapter(context, R.layout.spinneritem, this.thresholdTypes);
            this.thresholdTypeSpinner.setAdapter(this.thresholdTypeAdapter);
            this.thresholdTypeSpinner.setOnItemSelectedListener(
                    new SpinnerSelectionListener(this, 0));

            // sensor (PID) selection spinner
            this.sensorSpinner = (Spinner) layout.findViewById(R.id.pidspinner);
            // The adapter's items list serves both the indexOf lookup below and the position
            // lookup in SpinnerSelectionListener.
            this.pidAdapter = new PidListAdapter(context, null, false, null);
            this.sensorSpinner.setAdapter(this.pidAdapter);
            this.sensorSpinner.setOnItemSelectedListener(
                    new SpinnerSelectionListener(this, 1));

            // indicator size spinner
            this.sizeSpinner  = (Spinner) layout.findViewById(R.id.iconsize);
            this.sizeAdapter  = new ArrayAdapter(context, android.R.layout.simple_list_item_1,
                    new String[]{Torque.SIZE_TINY_LABEL, Torque.SIZE_SMALL_LABEL,
                                 Torque.SIZE_MEDIUM_LABEL, Torque.SIZE_LARGE_LABEL,
                                 Torque.SIZE_LARGER_LABEL, Torque.SIZE_EXTRA_LARGE_LABEL});
            this.sizeSpinner.setAdapter(this.sizeAdapter);

            // colour buttons
            this.onColorButton = (ImageButton) layout.findViewById(R.id.oncolor);
            // Mode 0 opens the picker whose dismiss replaces the on colour; the off button below
            // uses mode 1 for the off colour.
            this.onColorButton.setOnClickListener(new ColorClickListener(this, 0));

            this.offColorButton = (ImageButton) layout.findViewById(R.id.offcolor);
            this.offColorButton.setOnClickListener(new ColorClickListener(this, 1));

            // resolve the default sensor by name
            String defaultSensorName = String.valueOf(Widget.sensorTable[2][2]);
            PID    defaultPid         = null;
            // Picks the first PID whose name equals the string form of sensorTable[2][2];
            // String.valueOf turns a null entry into "null".
            for (PID p : (ArrayList<PID>) DialogUtils.getPids()) {
                if (p.name.equals(defaultSensorName)) {
                    defaultPid = p;
                    break;
                }
            }
            // If no name matched, selectedPid is null and that null is passed on to the spinner
            // lookup and loadWidget.
            this.selectedPid = defaultPid;
            // indexOf yields -1 when the PID is not among the adapter items.
            this.sensorSpinner.setSelection(this.pidAdapter.items.indexOf(defaultPid));
            // The widget must be loaded and cast before applyColors runs, since applyColors writes
            // into this.indicator.
            this.widgetProxy.loadWidget(Indicator.class.getName(), this.selectedPid);
            this.indicator = (Indicator) this.widgetProxy.getWidget();

            // Pushes the starting colours to both buttons and the preview, which is only possible
            // once the buttons and the indicator are assigned.
            this.applyColors(this.onColor, this.offColor);

            iconButton.setOnClickListener(new IndicatorIconClickListener(this, layout));

            new AlertDialog.Builder(context)
                    .setTitle(Translator.translate("Indicator setup"))
                    .setView(layout)
                    .setPositiveButton(Translator.translate("Ok"),
                            new DialogClickListener(this, host, 3))
                    .setNegativeButton(Translator.translate("Cancel"),
                            new ConfirmListener(5))
                    .show();

        } catch (Throwable e) {
            // Any failure stops the dialog from showing and may leave some fields set and others
            // still null.
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * ColorDialogDismissListener passes the current value for the colour it leaves unchanged; for
     * example, closing the off picker on colour X calls applyColors(onColor, X), so only the off
     * button and secondaryColor change.
     */
    public final void applyColors(final int onClr, final int offClr) {
        this.onColorButton.setBackgroundColor(onClr);
        this.offColorButton.setBackgroundColor(offClr);
        this.onColor  = onClr;
        this.offColor = offClr;
        // The current iconName is written again so the reloaded image keeps the chosen icon.
        this.indicator.imageName      = this.iconName;
        this.indicator.primaryColor   = onClr;
        this.indicator.secondaryColor = offClr;
        // The image is reloaded only after name and both colours are set, so it is drawn with all
        // three at once.
        this.indicator.loadImage();
    }
}
