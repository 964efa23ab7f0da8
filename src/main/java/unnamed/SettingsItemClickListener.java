/*
 * Handles taps in two list menus, and which menu depends on the constructor that built the
 * listener. In mode 0 the tapped label is mapped to a negative action code, and a new push button
 * carrying that code is added to the DisplayHost held in source. In any other mode the tapped
 * label names a widget setting and opens a further dialog, picker or activity for the Widget held
 * in host. That setting screen uses the activity of the DashboardScreen held in value. Both paths
 * dismiss the menu dialog once the tap is handled.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.scripting.management.ButtonScriptEditor;
import org.soltetec.torque.widgets.PushButton;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.Gravity;
import android.text.InputType;
import android.widget.AbsListView;

/**
 * The fields are typed Object because what they hold differs by mode, and each branch casts them
 * back to the types its constructor stored.
 */
public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set to 0 by the first constructor and to 1 by the second; onItemClick treats every value
     * other than 0 as the settings menu.
     */
    public final int mode;
    /**
     * Mode 0: the display type string given to the button helpers. Mode 1: the DashboardScreen
     * whose torque activity owns every new dialog.
     */
    public final Object value;
    /**
     * Mode 0: the DisplayHost that receives the new button. Mode 1: the PID handed to the PID
     * editor.
     */
    public final Object source;
    /**
     * The menu dialog that is dismissed after each tap, whether or not a sub-dialog opens.
     */
    public final Dialog dialog;
    /**
     * Mode 0: the Context used to add the button and show messages. Mode 1: the Widget whose
     * settings are changed.
     */
    public final Object host;
    /**
     * Holds the tapped labels; every branch reads its item at the clicked position as a String.
     */
    public final ArrayAdapter adapter;

    /**
     * The context parameter is stored in host, the DisplayHost parameter in source and the string
     * in value.
     */
    public SettingsItemClickListener(ArrayAdapter categories, Context context, DisplayHost host, String arg, Dialog dialog) {
        this.mode = 0;
        this.adapter = categories;
        this.host = context;
        this.source = host;
        this.value = arg;
        this.dialog = dialog;
	}

    /**
     * Settings menu for one widget; the PID is only used by the PID editor entry.
     */
    public SettingsItemClickListener(DashboardScreen screen, ArrayAdapter varList, Widget widget, PID source, Dialog infoDialog1) {
        this.mode = 1;
        this.value = screen;
        this.adapter = varList;
        this.host = widget;
        this.source = source;
        this.dialog = infoDialog1;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Fields are copied to locals, and each branch casts them to what its constructor stored.
        Dialog dialog = this.dialog;
        Object source = this.source;
        Object value = this.value;
        Object host = this.host;
        ArrayAdapter adapter = this.adapter;
        int index = position;
        // Only 0 selects the push-button path; mode 1 and any other value fall to default.
        switch (this.mode) {
            case 0:
                // Map the chosen action label to the push button's action code
                int t;
                // Labels are compared in the order below, so the first match decides the code; two
                // of them use equalsIgnoreCase and match in any letter case.
                String s = (String) adapter.getItem(index);
                if (s.equals(PushButton.tripResetLabel)) {
                    t = -100;
                } else if (s.equals(PushButton.mpgResetLabel)) {
                    t = -112;
                } else if (s.equals(PushButton.odometerResetLabel)) {
                    t = -113;
                } else if (s.equals(PushButton.runningTimeResetLabel)) {
                    t = -114;
                } else if (s.equals(PushButton.clearFaultsLabel)) {
                    t = -102;
                    // Choosing clear faults also shows this notice at once, before the button is
                    // even created.
                    FrontPage.showMessage(1, 1, (Context) host, Translator.translate("Fault code clearing may require the ignition to be cycled on/off afterwards"));
                } else if (s.equals(PushButton.screenshotLabel)) {
                    t = -103;
                } else if (s.equals(PushButton.sendObdLabel)) {
                    t = -101;
                } else if (s.equals(PushButton.calibrateLabel)) {
                    t = -104;
                } else if (s.equals(PushButton.musicPauseLabel)) {
                    t = -105;
                } else if (s.equals(PushButton.musicPreviousLabel)) {
                    t = -107;
                } else if (s.equals(PushButton.musicNextLabel)) {
                    t = -106;
                } else if (s.equals(PushButton.musicStopLabel)) {
                    t = -108;
                } else if (s.equals(PushButton.musicPlayLabel)) {
                    t = -109;
                } else if (s.equals(PushButton.broadcastIntentLabel)) {
                    t = -110;
                } else if (s.equals(PushButton.adjustFuelLabel)) {
                    t = -111;
                } else if (s.equalsIgnoreCase(PushButton.toggleLoggingLabel)) {
                    t = -115;
                } else if (s.equalsIgnoreCase(PushButton.markEventLabel)) {
                    t = -116;
                } else if (s.equals(PushButton.runScriptLabel)) {
                    t = -117;
                } else {
                    // An unmatched label falls back to -100, the same code as trip reset.
                    t = -100;
                }

                // In mode 0, source holds the DisplayHost and value holds the display type string.
                DisplayHost displayHost = (DisplayHost)source;
                String valueString = (String)value;

                // A failure while building or adding the button is logged and not rethrown.
                try {
                    PushButton pushButton = new PushButton();
                    // The size code is derived from the type string, and scaling for the same type
                    // is then applied to this button.
                    String indicatorCode = FloatingDisplayManager.typeToIndicatorCode(valueString);
                    pushButton.setSizeCode(indicatorCode);
                    FloatingDisplayManager.applyDisplayScale(pushButton, valueString);
                    // The action code is stored as the button's PID id, so choosing the screenshot
                    // label stores -103.
                    pushButton.setPidId(t);
                    // Passes the number of displays counted before this button is added.
                    pushButton.setRotation(displayHost.getDisplayCount());
                    // The button is added first, and only afterwards is the host told of the
                    // change.
                    displayHost.addDisplay((Context)host, pushButton, true);
                    displayHost.onDisplayChanged(pushButton);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                // Dismissed whether or not the button was added.
                DialogUtils.dismissDialog(dialog);
                break;
            // Each settings label opens its own dialog or activity. The menu dialog is dismissed
            // at the end in every case, including a null item or a label that matches nothing.
            default:
                String item1 = (String) adapter.getItem(position);
                if (item1 != null) {
                    if (DashboardScreen.changeDisplayTypeLabel.equals(item1)) {
                        // The picker lists eight display types, and each label is paired by index
                        // with a preview image in the second array.
                        Torque torque = ((DashboardScreen) value).torque;
                        final Dialog infoDialog = new Dialog(torque);
                        infoDialog.setTitle(Translator.translate("Select type of display"));
                        ListView listView = new ListView(torque);
                        listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        TorqueListAdapter typeAdapter = new TorqueListAdapter(torque, new String[]{Torque.DIAL_NEEDLE_LABEL, Torque.DIAL_METER_LABEL, Torque.HALF_DIAL_METER_LABEL, Torque.HALF_DIAL_NEEDLE_LABEL, Torque.BAR_DISPLAY_LABEL, Torque.GRAPH_LABEL, Torque.DIGITAL_DISPLAY_LABEL, Torque.DIGITAL_DISPLAY_GRAPH_LABEL}, new int[]{R.drawable.pdial1, R.drawable.pdial2, R.drawable.hdial, R.drawable.phalfneedle, R.drawable.pbar, R.drawable.pgraph, R.drawable.preadout, R.drawable.preadoutgraph});
                        listView.setAdapter(typeAdapter);
                        // DialogItemClickListener2 receives the adapter, the widget and the picker
                        // dialog, so it has both the tapped label and the dialog to close.
                        listView.setOnItemClickListener(new DialogItemClickListener2(torque, typeAdapter, (Widget) host, infoDialog, 0));
                        // The picker covers the status bar like the dashboard.
                        infoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        LinearLayout infoDialogLayout = new LinearLayout(torque);
                        Helpers.addListToLayout(-1, -1, infoDialogLayout, listView);
                        infoDialog.setContentView(infoDialogLayout);
                        // Shown over the menu; the menu itself is dismissed at the end of
                        // onItemClick.
                        infoDialog.show();
                    } else if (DashboardScreen.changeSizeLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        Dialog sizeDialog = new Dialog(torque);
                        sizeDialog.setTitle(Translator.translate("Choose display size"));
                        ListView listView = new ListView(torque);
                        listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        // Six size labels in order from tiny to extra large;
                        // DialogItemClickListener3 receives this adapter together with the widget
                        // and the size dialog.
                        ArrayAdapter sizeAdapter = new ArrayAdapter(torque, 17367043, new String[]{Torque.SIZE_TINY_LABEL, Torque.SIZE_SMALL_LABEL, Torque.SIZE_MEDIUM_LABEL, Torque.SIZE_LARGE_LABEL, Torque.SIZE_LARGER_LABEL, Torque.SIZE_EXTRA_LARGE_LABEL});
                        listView.setAdapter(sizeAdapter);
                        listView.setOnItemClickListener(new DialogItemClickListener3(torque, sizeAdapter, (Widget) host, sizeDialog, 0));
                        sizeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        LinearLayout sizeDialogLayout = new LinearLayout(torque);
                        Helpers.addListToLayout(-1, -1, sizeDialogLayout, listView);
                        sizeDialog.setContentView(sizeDialogLayout);
                        sizeDialog.show();
                    } else if (DashboardScreen.changeOnOffLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        Dialog infoDialog = new Dialog(torque);
                        infoDialog.setTitle(Translator.translate("Select On/Off text"));
                        ListView listView = new ListView(torque);
                        listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        ArrayAdapter onOffAdapter = new ArrayAdapter(torque, 17367043, new String[]{Translator.translate("On/Off"), Translator.translate("Yes/No"), Translator.translate("Active/Inactive"), Translator.translate("Started/Stopped"), Translator.translate("Busy/Idle"), Translator.translate("Complete/Incomplete")});
                        listView.setAdapter(onOffAdapter);
                        // DialogItemClickListener receives this adapter, the widget and the
                        // dialog, with code 7.
                        listView.setOnItemClickListener(new DialogItemClickListener(onOffAdapter, (Widget) host, infoDialog, 7));
                        infoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        LinearLayout infoDialogLayout = new LinearLayout(torque);
                        Helpers.addListToLayout(-1, -1, infoDialogLayout, listView);
                        infoDialog.setContentView(infoDialogLayout);
                        infoDialog.show();
                    } else if (DashboardScreen.setCommandLabel.equals(item1)) {
                        DashboardScreen mainDashboard = ((DashboardScreen) value);
                        // getClass() only throws a NullPointerException when the screen is null;
                        // its result is not used.
                        mainDashboard.getClass();
                        Torque torque = mainDashboard.torque;
                        final EditText editText = new EditText(torque);
                        editText.setMinLines(4);
                        // Text starts at the top of the four-line box rather than in its middle.
                        editText.setGravity(Gravity.TOP);
                        ScrollView scrollView = new ScrollView(torque);
                        String text = ((Widget) host).getText();
                        // Any existing command text is placed in the box for editing; a null text
                        // leaves the box empty.
                        if (text != null) {
                            editText.setText(text);
                        }
                        final TextView textView2 = new TextView(torque);
                        textView2.setMinLines(4);
                        textView2.setGravity(Gravity.TOP);
                        textView2.setText("Response(s):");
                        Button button = new Button(torque);
                        button.setText("Test command");
                        // CommandClickListener gets the dashboard, the command field and the
                        // response view.
                        button.setOnClickListener(new CommandClickListener(mainDashboard, editText, textView2, 0));
                        LinearLayout linearLayout = new LinearLayout(torque);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.addView(editText);
                        linearLayout.addView(button);
                        linearLayout.addView(textView2);
                        scrollView.addView(linearLayout);
                        // Ok passes the field to TextInputConfirmListener with code 0, while the
                        // intent entry below uses code 1; Cancel goes only to ConfirmListener.
                        new AlertDialog.Builder(torque).setTitle(Translator.translate("Enter raw OBD command(s) to send")).setView(scrollView).setPositiveButton(Translator.translate("Ok"), new TextInputConfirmListener((Widget) host, editText, 0)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(7)).show();
                    } else if (DashboardScreen.selectScriptLabel.equals(item1)) {
                        DashboardScreen mainDashboard2 = ((DashboardScreen) value);
                        mainDashboard2.getClass();
                        // The widget is kept in a static field so it is still reachable after the
                        // document picker opened below returns; 12883 is the request code for that
                        // picker.
                        FloatingDisplayManager.currentWidget = (Widget) host;
                        DialogUtils.startOpenDocument("text/*", mainDashboard2.torque, 12883);
                    } else if (DashboardScreen.editScriptLabel.equals(item1)) {
                        DashboardScreen screen1 = ((DashboardScreen) value);
                        screen1.getClass();
                        // Stored as the current widget for the same reason as in the script
                        // selection branch.
                        FloatingDisplayManager.currentWidget = (Widget) host;
                        Activity activity = screen1.torque;
                        Intent intent = new Intent(activity, ButtonScriptEditor.class);
                        // The editor opens with the widget's script name as the script extra, and
                        // 138994 marks its result.
                        intent.putExtra("script", ((Widget) host).getScriptName());
                        activity.startActivityForResult(intent, 138994);
                    } else if (DashboardScreen.setIntentLabel.equals(item1)) {
                        DashboardScreen mainDashboard2 = ((DashboardScreen) value);
                        mainDashboard2.getClass();
                        Torque torque = mainDashboard2.torque;
                        final EditText editText = new EditText(torque);
                        editText.setMinLines(4);
                        editText.setGravity(Gravity.TOP);
                        ScrollView scrollView = new ScrollView(torque);
                        String str16 = ((Widget) host).getText();
                        if (str16 != null) {
                            editText.setText(str16);
                        }
                        // Same layout as the command entry but without a test button.
                        LinearLayout linearLayout2 = new LinearLayout(torque);
                        linearLayout2.setOrientation(LinearLayout.VERTICAL);
                        linearLayout2.addView(editText);
                        scrollView.addView(linearLayout2);
                        new AlertDialog.Builder(torque).setTitle(Translator.translate("Enter android intent to send")).setView(scrollView).setPositiveButton(Translator.translate("Ok"), new TextInputConfirmListener((Widget) host, editText, 1)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(8)).show();
                    } else if (DashboardScreen.graphPeriodLabel.equals(item1)) {
                        DashboardScreen mainDashboard = ((DashboardScreen) value);
                        mainDashboard.getClass();
                        Torque torque = mainDashboard.torque;
                        Dialog tempdialog = new Dialog(torque);
                        tempdialog.setTitle(Translator.translate("Graph update settings"));
                        ListView tempList = new ListView(torque);
                        tempList.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        tempList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        // Entries run parallel to the labels below, and the tapped row's position
                        // picks one: the third row (every 250 ms) gives 250 and the last row gives
                        // 60000.
                        final long[] updatePeriods = {10, 100, 250, 500, 1000, 5000, 10000, 60000};
                        tempList.setAdapter(new ArrayAdapter(torque, 17367043, new String[]{DashboardScreen.fastestLabel, DashboardScreen.every100msLabel, DashboardScreen.every250msLabel, DashboardScreen.every500msLabel, DashboardScreen.everySecondLabel, DashboardScreen.every5sLabel, DashboardScreen.every10sLabel, DashboardScreen.oncePerMinuteLabel}));
                        // DialogItemClickListener gets the widget and the period table instead of
                        // an adapter, with code 3.
                        tempList.setOnItemClickListener(new DialogItemClickListener((Widget) host, updatePeriods, tempdialog, 3));
                        tempdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        LinearLayout tempLayout = new LinearLayout(torque);
                        Helpers.addListToLayout(-1, -1, tempLayout, tempList);
                        tempdialog.setContentView(tempLayout);
                        tempdialog.show();
                    } else if (DashboardScreen.jumpToPidEditorLabel.equals(item1)) {
                        // Failures, such as value or source not holding the expected types, are
                        // logged instead of thrown.
                        try {
                            DashboardScreen screen3 = ((DashboardScreen)value);
                            Torque torque = screen3.torque;
                            Intent editor = new Intent(torque, PIDEditor.class);
                            // The PID from source is passed to the editor, whose result arrives
                            // under request code 234723.
                            editor.putExtra(PIDEditor.pidExtra, (PID)source);
                            screen3.torque.startActivityForResult(editor, 234723);
                        } catch (Throwable th) {
                            ErrorReporter.logThrowable(th);
                        }
                    } else if (DashboardScreen.changeTitleLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        final EditText editText = new EditText(torque);
                        editText.setSingleLine();
                        String title = ((Widget) host).getTitle();
                        if (title != null) {
                            editText.setText(title);
                        }
                        // Ok passes this listener, the field and code 0 to ValueInputListener; the
                        // max value entry below uses code 1.
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Enter new title")).setView(editText).setPositiveButton(Translator.translate("Ok"), new ValueInputListener(this, editText, 0)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(11)).show();
                    } else if (DashboardScreen.decimalPlacesLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        LinearLayout linearLayout3 = new LinearLayout(torque);
                        linearLayout3.setOrientation(LinearLayout.VERTICAL);
                        EditText editText = new EditText(((DashboardScreen) value).torque);
                        // A value of -1 marks the display default: the field then stays empty and
                        // the box below starts checked.
                        if (((Widget) host).decimalPlaces.intValue() != -1) {
                            editText.setText(Integer.toString(((Widget) host).decimalPlaces.intValue()));
                        }
                        editText.setSingleLine();
                        // Digits only, with no sign or decimal point.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        CheckBox checkBox3 = new CheckBox(torque);
                        // The check state is set before the listener is attached, so the initial
                        // state does not run EnabledToggleListener.
                        checkBox3.setChecked(((Widget) host).decimalPlaces.intValue() == -1);
                        checkBox3.setText(Translator.translate("Use display default"));
                        checkBox3.setOnCheckedChangeListener(new EnabledToggleListener(2, editText));
                        linearLayout3.addView(editText);
                        linearLayout3.addView(checkBox3);
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Enter number of decimal places")).setView(linearLayout3).setPositiveButton(Translator.translate("Ok"), new ValueDialogClickListener(this, checkBox3, editText, 3)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(12)).show();
                    } else if (DashboardScreen.setMaxLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        EditText editText = new EditText(torque);
                        // The maximum is shown as a float, so a stored 8000 appears as 8000.0.
                        String max = Float.toString((float) ((Widget) host).maxValue);
                        if (max != null) {
                            editText.setText(max);
                        }
                        editText.setSingleLine();
                        // A fraction is allowed but not a minus sign.
                        // A value of 0 means auto scale, as the title says.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Enter Max allowed value (0 to auto scale)")).setView(editText).setPositiveButton(Translator.translate("Ok"), new ValueInputListener(this, editText, 1)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(13)).show();
                    } else if (DashboardScreen.setMinLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        LinearLayout linearLayout4 = new LinearLayout(torque);
                        linearLayout4.setOrientation(LinearLayout.VERTICAL);
                        EditText editText = new EditText(((DashboardScreen) value).torque);
                        // Float.MAX_VALUE marks an unset minimum, which is shown as -0 with the
                        // default box checked.
                        String min = ((Widget) host).minValue != Float.MAX_VALUE ? Float.toString((float) ((Widget) host).minValue) : "-0";
                        if (min != null) {
                            // Text containing a minus sign is rebuilt with one leading minus; -0
                            // stays -0 and -40.0 stays -40.0.
                            if (min.contains("-")) {
                                editText.setText("-" + min.replace("-", ""));
                            } else {
                                editText.setText(min);
                            }
                        }
                        editText.setSingleLine();
                        // Negative and fractional values can be typed.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        CheckBox leftCheckbox2 = new CheckBox(torque);
                        leftCheckbox2.setText(Translator.translate("Use display default"));
                        leftCheckbox2.setOnCheckedChangeListener(new EnabledToggleListener(3, editText));
                        // The listener is attached first, so when the minimum is unset,
                        // setChecked(true) already runs EnabledToggleListener.
                        leftCheckbox2.setChecked(((Widget) host).minValue == Float.MAX_VALUE);
                        linearLayout4.addView(editText);
                        linearLayout4.addView(leftCheckbox2);
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Enter Minimum allowed value")).setView(linearLayout4).setPositiveButton(Translator.translate("Ok"), new ValueDialogClickListener(this, leftCheckbox2, editText, 0)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(14)).show();
                    } else if (DashboardScreen.setHighWarningLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;

                        LinearLayout linearLayout5 = new LinearLayout(torque);
                        linearLayout5.setOrientation(LinearLayout.VERTICAL);
                        EditText valueEditText2 = new EditText(((DashboardScreen) value).torque);
                        // Float.MAX_VALUE means no high flash and shows 0. Otherwise the stored
                        // value goes through UnitConverter with the widget's PID and unit before
                        // it is shown. The cast to float lets the stored value match the float
                        // sentinel.
                        String highWarning = (float) ((Widget) host).highFlash != Float.MAX_VALUE ? Double.toString(UnitConverter.convert(((Widget) host).getPid(), ((Widget) host).getUnit(), ((Widget) host).highFlash)) : "0";
                        if (highWarning != null) {
                            valueEditText2.setText(highWarning);
                        }
                        valueEditText2.setSingleLine();
                        valueEditText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        CheckBox checkBox5 = new CheckBox(torque);
                        checkBox5.setText(Translator.translate("Do not flash dial"));
                        checkBox5.setOnCheckedChangeListener(new EnabledToggleListener(0, valueEditText2));
                        // Set after the listener, so a disabled warning runs EnabledToggleListener
                        // at once.
                        checkBox5.setChecked((float) ((Widget) host).highFlash == Float.MAX_VALUE);
                        linearLayout5.addView(valueEditText2);
                        linearLayout5.addView(checkBox5);
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Flash dial when it exceeds this value")).setView(linearLayout5).setPositiveButton(Translator.translate("Ok"), new ValueDialogClickListener(this, checkBox5, valueEditText2, 1)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(9)).show();
                    } else if (DashboardScreen.setLowWarningLabel.equals(item1)) {
                        Torque torque = ((DashboardScreen) value).torque;
                        LinearLayout linearLayout6 = new LinearLayout(torque);
                        linearLayout6.setOrientation(LinearLayout.VERTICAL);
                        EditText valueEditText3 = new EditText(((DashboardScreen) value).torque);
                        // Here Float.MIN_VALUE, the smallest positive float, marks no low flash
                        // and shows 0; other values are converted as for the high warning.
                        String lowWarning = (float) ((Widget) host).lowFlash != Float.MIN_VALUE ? Double.toString(UnitConverter.convert(((Widget) host).getPid(), ((Widget) host).getUnit(), ((Widget) host).lowFlash)) : "0";
                        if (lowWarning != null) {
                            valueEditText3.setText(lowWarning);
                        }
                        valueEditText3.setSingleLine();
                        valueEditText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        CheckBox checkBox6 = new CheckBox(torque);
                        checkBox6.setText(Translator.translate("Do not flash dial"));
                        checkBox6.setOnCheckedChangeListener(new EnabledToggleListener(1, valueEditText3));
                        checkBox6.setChecked((float) ((Widget) host).lowFlash == Float.MIN_VALUE);
                        linearLayout6.addView(valueEditText3);
                        linearLayout6.addView(checkBox6);
                        // Codes given to ValueDialogClickListener in this method: 3 for decimals,
                        // 0 for minimum, 1 for high warning and 2 for low warning.
                        new AlertDialog.Builder(((DashboardScreen) value).torque).setTitle(Translator.translate("Flash dial when it falls below this value")).setView(linearLayout6).setPositiveButton(Translator.translate("Ok"), new ValueDialogClickListener(this, checkBox6, valueEditText3, 2)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(10)).show();
                    }
                }
                // Closes the settings menu once any sub-dialog above has been shown; the
                // sub-dialog stays open on its own.
                DialogUtils.dismissDialog(dialog);
                break;
        }
    }
}
