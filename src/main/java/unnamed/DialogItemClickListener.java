/*
 * Handles a tap on a list row in one of several pickers, choosing the behaviour from the `kind`
 * code given at construction. Each case reads the tapped item from `source` (a list adapter or
 * holder) and applies it to `target` (a view, activity, widget, profile or value array). It then
 * closes `dialog`, even when the item is null. Cases chain together: the layout-import branch of
 * the default case opens a second picker whose listener uses kind 6 to load the chosen file. Kind
 * 4 is the longest path: it turns a built-in string table, or failing that a CSV file or asset,
 * into PID entries on the management screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.PushButton;
import org.soltetec.torque.widgets.Widget;

import wei.mark.standout.StandOutWindow;
import android.view.ViewGroup;
import android.text.InputType;
import android.widget.AbsListView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch of onItemClick; values 0 to 8 have their own case and any other value
     * falls to the default menu handler.
     */
    public final int kind;
    /**
     * Receives the choice; its runtime type depends on kind and each case casts it without a
     * check, so a mismatched pairing throws ClassCastException on the first tap.
     */
    public final Object target;
    /**
     * Where the tapped row is read from, by its index.
     */
    public final Object source;
    /**
     * Closed after every tap; it is cast to Dialog in every case except kind 1, where it is a
     * PopupWindow.
     */
    public final Object dialog;

    /**
     * Takes the receiver as a context, storing it as target and the adapter as source.
     */
    public DialogItemClickListener(ContextWrapper activity, BaseAdapter listAdapter, Object appActivity, int callback) {
        this.kind = callback;
        this.target = activity;
        this.source = listAdapter;
        this.dialog = appActivity;
    }

    /**
     * Same field assignment as the other constructor, but takes the target as a Serializable value
     * and the closable item as a Dialog.
     */
    public DialogItemClickListener(Object listAdapter, Serializable item, Dialog popupDialog, int callback) {
        this.kind = callback;
        this.source = listAdapter;
        this.target = item;
        this.dialog = popupDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        switch (this.kind) {
            case 0: {
                // The row index maps straight into the holder's Vector; an index past its end
                // throws ArrayIndexOutOfBoundsException rather than yielding null.
                FaultLog faultSet = (FaultLog) ((Vector) ((ContextHolder) this.source).items).elementAt(index);
                if (faultSet != null) {
                    // A null VIN is replaced by an empty string on the stored log itself, so the
                    // view never receives null.
                    if (faultSet.vin == null) {
                        faultSet.vin = "";
                    }
                    String vin = faultSet.vin;
                    FaultLogView faultLogView = (FaultLogView) this.target;
                    faultLogView.vehicleVin = vin;
                    faultLogView.vehicleManufacturer = faultSet.manufacturer;
                    faultLogView.calibrationId = faultSet.calId;
                    // The old fault list is swapped for a fresh Vector and the adapter notified
                    // before the selected log's entries are appended one by one.
                    FaultListAdapter faultListAdapter = faultLogView.faultAdapter;
                    faultListAdapter.items = new Vector<>();
                    faultListAdapter.notifyDataSetChanged();
                    for (FaultCodeEntry code : faultSet.entries) {
                        faultLogView.faultAdapter.addItem(code);
                    }
                    faultLogView.statusView.setVisibilityAsync(true);
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 1: {
                NameIdPair namePair = (NameIdPair) ((Vector) ((ContextHolder) this.source).items).elementAt(index);
                if (namePair != null) {
                    FloatingDisplay target = (FloatingDisplay) this.target;
                    // Only the remove label acts: it drops the floating display's entry and closes
                    // its window by pointerId; any other label just closes the popup.
                    if (FloatingDisplay.removeLabel.equals(namePair.name)) {
                        FloatingDisplayManager.removeEntry(target.pointerId);
                        StandOutWindow.close(target, FloatingDisplay.class, target.pointerId);
                    }
                }
                PopupWindow window = (PopupWindow) this.dialog;
                // A popup that is no longer showing is left alone.
                if (window.isShowing()) {
                    window.dismiss();
                }
                return;
            }
            case 2: {
                // The tapped row's name is passed on as the page to open; a null row throws here.
                String value = ((NameIdPair) ((Vector) ((ContextHolder) this.source).items).elementAt(index)).name;
                ((FrontPage) this.target).openPage(value);
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 3:
                // Index -1 means no row; the dialog still closes but the widget keeps its
                // interval.
                if (index != -1) {
                    // target is a long array kept parallel to the list rows, so the row index
                    // selects the update interval directly.
                    long value = ((long[]) this.target)[index];
                    Widget widget = (Widget) this.source;
                    widget.graphUpdateTime = value;
                    widget.lastGraphUpdate = 0L;
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            case 4: {
                String value = (String) ((ArrayAdapter) this.source).getItem(index);
                if (value != null) {
                    PIDManagement management = (PIDManagement) this.target;
                    // Three fixed labels map to their own tables in PidTableStore; any other label
                    // is looked up as a named table and, failing that, as a CSV file.
                    if (value.equals("Pontiac / GM / Opel / Vauxhall")) {
                        management.addPredefinedPids(PidTableStore.PONTIAC_PIDS);
                    } else if (value.equals("Chrysler/Dodge/Jeep/Mercedes")) {
                        management.addPredefinedPids(PidTableStore.CHRYSLER_PIDS);
                    } else if (value.equals("Ford (Incl PowerStroke)")) {
                        management.addPredefinedPids(PidTableStore.FORD_PIDS);
                    } else {
                        // A built-in table that is walked completely replaces the CSV import
                        boolean tableLoaded = false;
                        try {
                            // A missing key yields null, which leaves tableLoaded false and sends
                            // control to the CSV fallback; an exception while fetching does the
                            // same.
                            String[][] array = (String[][]) PidTableStore.PREDEFINED_TABLES.get(value);
                            if (array != null) {
                                // Each row holds name, units, code, short name, min, max, category
                                // and formula in columns 0 to 7, with optional mnemonic, full
                                // name, scale and timestamp in columns 8 to 11.
                                for (String[] row : array) {
                                    // A failure on one row is logged and only that row is skipped,
                                    // so one bad row never stops the rest of the table.
                                    try {
                                        // Header row
                                        if ("ModeAndPID".equals(row[2])) {
                                            continue;
                                        }
                                        // Uppercasing with a fixed locale first means a lowercase
                                        // hex prefix is stripped too, and the result does not
                                        // depend on the device language.
                                        String pidCode = row[2].toUpperCase(Locale.ENGLISH).replace("0X", "")
                                                .replace(" ", "").trim();
                                        int codeSuffix = -1;
                                        // An odd character count, ignoring dashes, means a
                                        // trailing decimal index: "0x010C1" becomes "010C1", the 1
                                        // goes to codeSuffix and "010C" remains. A trailing letter
                                        // here makes parseInt throw and the row is skipped.
                                        if (pidCode.length() > 0 && pidCode.replace("-", "").length() % 2 == 1) {
                                            String lastChar = pidCode.substring(pidCode.length() - 1);
                                            if (lastChar.trim().length() > 0) {
                                                codeSuffix = Integer.parseInt(lastChar);
                                            }
                                            pidCode = pidCode.substring(0, pidCode.length() - 1);
                                        }
                                        // Fallback id when the code can't be parsed: the hash
                                        // remainder lies within ±1048572, so Math.abs never meets
                                        // Integer.MIN_VALUE and ids run from 14680065 to 15728637.
                                        int pidId = 14680065
                                                + Math.abs(DialogUtils.normalize(row[0]).hashCode() % 1048573);
                                        try {
                                            // Codes of up to six characters, and seven-character
                                            // ones starting with a dash, are read as hex: "010C"
                                            // gives 268, "-1234AB" a negative id. Other longer
                                            // codes share 2147483646. An empty code throws in
                                            // parseInt, is logged, and keeps the hashed id.
                                            if (pidCode.length() > 6
                                                    && (pidCode.length() != 7 || !pidCode.startsWith("-"))) {
                                                if (pidCode.length() > 6) {
                                                    pidId = 2147483646;
                                                }
                                            } else {
                                                pidId = Integer.parseInt(pidCode, 16);
                                            }
                                        } catch (Throwable throwable) {
                                            ErrorReporter.logThrowable(throwable);
                                        }
                                        PID pid = new PID(pidId);
                                        // Longer codes, including the 7-character dashed ones,
                                        // also keep their text in `modifier`.
                                        if (pidCode != null && pidCode.length() > 6) {
                                            pid.modifier = pidCode;
                                        }
                                        // codeSuffix stays -1 when the code had an even length.
                                        pid.index = codeSuffix;
                                        pid.setName(DialogUtils.normalize(row[0]));
                                        pid.setUnits(DialogUtils.normalize(row[1]));
                                        // Min and max must parse as numbers; a non-numeric value
                                        // throws and drops the row.
                                        pid.minValue = Double.parseDouble(row[4]);
                                        pid.maxValue = Double.parseDouble(row[5]);
                                        pid.category = DialogUtils.normalize(row[6]);
                                        // Scale defaults to 1 and is replaced only when column 10
                                        // exists and is non-null.
                                        pid.setScale(1.0F);
                                        pid.setShortName(row[3]);
                                        pid.setFormula(row[7]);
                                        if (row.length > 8) {
                                            String column = row[8];
                                            if (column != null) {
                                                pid.mnemonic = DialogUtils.normalize(column);
                                            }
                                        }
                                        if (row.length > 9) {
                                            String column = row[9];
                                            if (column != null) {
                                                pid.fullName = DialogUtils.normalize(column);
                                            }
                                        }
                                        if (row.length > 10) {
                                            String column = row[10];
                                            if (column != null) {
                                                pid.setScale(Float.parseFloat(column));
                                            }
                                        }
                                        if (row.length > 11) {
                                            String column = row[11];
                                            if (column != null) {
                                                // The timestamp column may be fractional; the cast
                                                // truncates it toward zero.
                                                pid.timestamp = (long) Double.parseDouble(column);
                                            }
                                        }
                                        // A PID is appended only when the list holds no equal one
                                        // as judged by PID.equals, except that id 0 is always
                                        // appended.
                                        if (!management.mAdapter.items.contains(pid) || pidId == 0) {
                                            management.mAdapter.items.add(pid);
                                        }
                                    } catch (Throwable throwable) {
                                        ErrorReporter.logThrowable(throwable);
                                    }
                                }
                                // Set once the table has been walked, even if every row failed, so
                                // the CSV fallback runs only when the table is absent or its
                                // lookup threw.
                                tableLoaded = true;
                            }
                        } catch (Throwable throwable) {
                            ErrorReporter.logThrowable(throwable);
                        }
                        if (!tableLoaded) {
                            // The fallback name is the label plus ".csv", looked for first in the
                            // extended PID folder and then among the app's assets.
                            String title = value.concat(".csv");
                            File file = new File(PIDManagement.extendedPidsDir, title);
                            if (file.exists()) {
                                BufferedReader bufferedReader = null;
                                try {
                                    bufferedReader = new BufferedReader(
                                            new InputStreamReader(new FileInputStream(file)));
                                    // Any error while reading or importing is logged and the
                                    // dialog still closes below.
                                    management.importPids(PIDManagement.parseCsv(bufferedReader), null);
                                    bufferedReader.close();
                                } catch (Throwable throwable) {
                                    ErrorReporter.logThrowable(throwable);
                                } finally {
                                    if (bufferedReader != null) {
                                        try {
                                            bufferedReader.close();
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                }
                            } else {
                                try {
                                    BufferedReader bufferedReader = new BufferedReader(
                                            new StringReader(DialogUtils.readAsset(AndroidUtils.appContext, title)));
                                    management.importPids(PIDManagement.parseCsv(bufferedReader), null);
                                    bufferedReader.close();
                                } catch (Throwable throwable) {
                                    ErrorReporter.logThrowable(throwable);
                                }
                            }
                        }
                    }
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 5: {
                String value = (String) ((ArrayAdapter) this.source).getItem(index);
                if (value != null) {
                    // Fill level in percent; the empty label, and any label not listed, keeps 0.
                    double d = 0.0;
                    if (!value.equals(PushButton.emptyLabel)) {
                        if (value.equals(PushButton.fivePercentLabel)) {
                            d = 5.0;
                        } else if (value.equals(PushButton.twentyFivePercentLabel)) {
                            d = 25.0;
                        } else if (value.equals(PushButton.fiftyPercentLabel)) {
                            d = 50.0;
                        } else if (value.equals(PushButton.seventyFivePercentLabel)) {
                            d = 75.0;
                        } else if (value.equals(PushButton.fullTankLabel)) {
                            d = 100.0;
                        }
                    }
                    VehicleProfile profile = (VehicleProfile) this.target;
                    // Turns the percentage into a volume: a capacity of 60 with the 25% label
                    // gives 60 / 100 × 25 = 15.
                    profile.fuelLevel = profile.fuelCapacity / 100.0 * d;
                    // The follow-up runs on a new thread that is given this listener, so the tap
                    // handler returns without waiting for it.
                    new Thread(new ActionRunnable(2, this)).start();
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 6: {
                // Rows are File objects gathered by the layout-import branch of the default case
                // below.
                File file = (File) ((Vector) ((TorqueListAdapter) this.source).items).elementAt(index);
                if (file != null) {
                    try {
                        Torque torque = (Torque) this.target;
                        // A load failure is shown to the user with the exception's message rather
                        // than only logged.
                        SettingsManager.loadDialLayout(torque, file, false);
                    } catch (Throwable throwable) {
                        FrontPage.showMessage(1, 3, null, Translator.translate("Unable to import file: " + throwable.getMessage()));
                    }
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 7: {
                String value = (String) ((ArrayAdapter) this.source).getItem(index);
                if (value != null) {
                    // Compares against the translated labels shown in the list but stores the
                    // untranslated pair name; no match keeps "On/Off".
                    String onOff = "On/Off";
                    if (!value.equals(Translator.translate("On/Off", new String[0]))) {
                        if (value.equals(Translator.translate("Yes/No", new String[0]))) {
                            onOff = "Yes/No";
                        } else if (value.equals(Translator.translate("Complete/Incomplete", new String[0]))) {
                            onOff = "Complete/Incomplete";
                        } else if (value.equals(Translator.translate("Active/Inactive", new String[0]))) {
                            onOff = "Active/Inactive";
                        } else if (value.equals(Translator.translate("Started/Stopped", new String[0]))) {
                            onOff = "Started/Stopped";
                        } else if (value.equals(Translator.translate("Busy/Idle"))) {
                            onOff = "Busy/Idle";
                        }
                    }
                    ((Widget) this.target).setScriptName(onOff);
                }
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            case 8: {
                String name = ((NameIdPair) ((Vector) ((ContextHolder) this.source).items).elementAt(index)).name;
                ((Torque) this.target).onMenuAction(name);
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
            default: {
                String value = (String) ((ArrayAdapter) this.source).getItem(index);
                if (value != null) {
                    // Labels are compared against constants on Torque; an unmatched label only
                    // closes the dialog.
                    if (value.equals(Torque.MENU_RESET_DIALS)) {
                        Torque torque = (Torque) this.target;
                        // Reset asks for confirmation; the Yes listener receives the activity and
                        // this alert with code 8.
                        AlertDialog alertDialog = new AlertDialog.Builder(torque).create();
                        alertDialog.setTitle("Reset Layout");
                        alertDialog.setMessage(Translator.translate("Are you sure you want to reset the dials to the default layout?"));
                        alertDialog.setButton(Translator.translate("Yes"), new DialogClickListener(torque, alertDialog, 8));
                        alertDialog.setButton2(Translator.translate("No"), new DialogClickHandler(alertDialog, 13));
                        alertDialog.show();
                    } else if (value.equals(Torque.MENU_EXPORT_LAYOUT)) {
                        Torque torque = (Torque) this.target;
                        // Export prompts for a file name; the Ok listener receives the activity
                        // and the EditText with code 9.
                        TextView editText = new EditText(Torque.instance);
                        editText.setText("");
                        editText.setSingleLine();
                        // Plain text for the file name.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        new AlertDialog.Builder(Torque.instance).setTitle(Translator.translate("Enter filename to save as"))
                                .setView(editText).setPositiveButton(Translator.translate("Ok"), new DialogClickListener(torque, editText, 9))
                                .setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(17)).show();
                    } else if (value.equals(Torque.MENU_IMPORT_LAYOUT)) {
                        Torque torque = (Torque) this.target;
                        Activity activity = AlarmMonitor.activity;
                        Vector layouts = new Vector<>();
                        File[] files = SettingsManager.DASHBOARDS_DIR.listFiles();
                        if (files == null) {
                            // The empty-list message below also covers a missing folder.
                        } else {
                            for (File file : files) {
                                // Only files ending in ".dash" are offered.
                                if (file.getName().endsWith(".dash")) {
                                    layouts.add(file);
                                }
                            }
                        }
                        // With no layouts a message is shown instead of the picker.
                        if (layouts.size() == 0) {
                            FrontPage.showMessage(1, 1, null, Translator.translate("No dashboard layouts found - export a layout first"));
                        } else {
                            Dialog layoutDialog = new Dialog(activity);
                            layoutDialog.setTitle(Translator.translate("Select dashboard layout"));
                            ListView listView = new ListView(activity);
                            listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                            TorqueListAdapter listAdapter = new TorqueListAdapter(activity, layouts);
                            listView.setAdapter(listAdapter);
                            // The new picker reuses this class with kind 6, passing the activity
                            // as target and the File adapter as source, so a tapped row loads that
                            // layout.
                            listView.setOnItemClickListener(new DialogItemClickListener(torque, listAdapter, layoutDialog, 6));
                            LinearLayout layout = new LinearLayout(activity);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.addView(listView);
                            layoutDialog.setContentView(layout);
                            layoutDialog.show();
                        }
                    } else if (value.equals(Torque.MENU_TOGGLE_EDIT_LAYOUT)) {
                        DashboardScreen dashboard = ((Torque) this.target).dashboard;
                        // Flips layoutLocked; when it was false the two edit-mode notices are
                        // shown, otherwise the leaving notice.
                        boolean wasEditing = dashboard.layoutLocked;
                        dashboard.layoutLocked = !wasEditing;
                        if (!wasEditing) {
                            FrontPage.showMessage(1, 1, null, Translator.translate("Edit mode on - press and hold to move displays"));
                            FrontPage.showMessage(1, 1, null, Translator.translate("Tap displays for their menu"));
                        } else {
                            FrontPage.showMessage(1, 1, null, Translator.translate("Leaving layout edit mode"));
                        }
                        Widget.editMode = true;
                    }
                }
                // Closes the menu dialog after any choice; the reset, export and layout prompts
                // are separate dialogs and stay open.
                DialogUtils.dismissDialog((Dialog) this.dialog);
                return;
            }
        }
    }
}
