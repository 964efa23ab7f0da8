/*
 * Handles a tap on a row of one of several pop-up menus, picking its behaviour from the kind given
 * to the constructor. Kind 0 rebuilds a dashboard widget as another display type. Kind 1 edits or
 * deletes an alarm entry. Kind 2 runs the dashboard display menu (add, delete, zoom, history,
 * configuration, share, reorder, retitle). Any other kind acts on a script. The owner, adapter and
 * target objects are cast to different types in each kind, and each kind ends by dismissing the
 * dialog passed in once its action has run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.alarms.setup.AlarmEditor;
import org.soltetec.torque.alarms.setup.AlarmManagement;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.scripting.management.LogViewer;
import org.soltetec.torque.scripting.management.ScriptEditor;
import org.soltetec.torque.scripting.management.ScriptManagement;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.BarMeter;
import org.soltetec.torque.widgets.Graph;
import org.soltetec.torque.widgets.HalfDial;
import org.soltetec.torque.widgets.HalfMeter;
import org.soltetec.torque.widgets.Histogram;
import org.soltetec.torque.widgets.Indicator;
import org.soltetec.torque.widgets.Meter;
import org.soltetec.torque.widgets.MeterB;
import org.soltetec.torque.widgets.OnOff;
import org.soltetec.torque.widgets.PushButton;
import org.soltetec.torque.widgets.Readout;
import org.soltetec.torque.widgets.ReadoutGraph;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torque.zoomeddial.ZoomedDialActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * One listener class serves several menus: the four fields are fixed at construction, and kind
 * decides which runtime types owner, adapter and target must have, so a mismatched combination
 * only fails with a ClassCastException when a row is tapped.
 */
public final class DialogItemClickListener2 implements AdapterView.OnItemClickListener {
    /**
     * Branch selector: 0, 1 and 2 have their own cases, and every other value, negative ones
     * included, falls through to the script-management branch.
     */
    public final int kind;
    /**
     * Host of the menu, cast per kind: Torque for 0, AlarmManagement for 1, DashboardScreen for 2,
     * ScriptManagement otherwise.
     */
    public final Object owner;
    /**
     * Adapter behind the tapped list: kind 0 reads the String[] source of a TorqueListAdapter, and
     * the other kinds call getItem on an ArrayAdapter of strings.
     */
    public final BaseAdapter adapter;
    /**
     * Object the menu was opened for: a Widget for kinds 0 and 2, a PidEntry for kind 1 and a
     * ScriptInstance otherwise.
     */
    public final Object target;
    /**
     * Menu dialog that is dismissed after the tapped action has been handled.
     */
    public final Dialog dialog;

    /**
     * Only stores the arguments; nothing is checked here, so wrong types or nulls surface later,
     * in onItemClick.
     */
    public DialogItemClickListener2(Object owner, BaseAdapter adapter, Object target, Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.adapter = adapter;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        switch (kind) {
            case 0: {
                Torque torque = (Torque) owner;
                Widget widget = (Widget) target;
                // The label is read by position straight from the source array, so that array must
                // be in the same order as the rows shown.
                String label = ((String[]) ((TorqueListAdapter) adapter).source)[i];
                if (label != null) {
                    // Maps the chosen label to the fully qualified name of a widget class. For
                    // example, the graph label yields Graph's canonical name. A label that matches
                    // none of the nine constants leaves className null, so the lookup below fails
                    // inside the try, and the old widget stays as it was.
                    String className = Torque.DIAL_NEEDLE_LABEL.equals(label)?Meter.class.getCanonicalName():(Torque.DIAL_METER_LABEL.equals(label)?MeterB.class.getCanonicalName():(Torque.BAR_DISPLAY_LABEL.equals(label)?BarMeter.class.getCanonicalName():(Torque.HISTOGRAM_LABEL.equals(label)?Histogram.class.getCanonicalName():(Torque.HALF_DIAL_METER_LABEL.equals(label)?HalfMeter.class.getCanonicalName():(Torque.HALF_DIAL_NEEDLE_LABEL.equals(label)?HalfDial.class.getCanonicalName():(Torque.GRAPH_LABEL.equals(label)?Graph.class.getCanonicalName():(Torque.DIGITAL_DISPLAY_LABEL.equals(label)?Readout.class.getCanonicalName():(Torque.DIGITAL_DISPLAY_GRAPH_LABEL.equals(label)?ReadoutGraph.class.getCanonicalName():null))))))));

                    // Rebuild the widget as the chosen display type, carrying its settings over
                    try {
                        // Loads the class through this class's loader without initialising it,
                        // then calls its no-argument constructor, so every mapped widget type
                        // needs an accessible no-argument constructor.
                        Widget replacement = (Widget) Class.forName(className, false, DialogItemClickListener2.class.getClassLoader()).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        // Keeps the old widget id, which the other menu actions later use to build
                        // a PID, load history and pick share texts.
                        replacement.setWidgetId(widget.widgetId);
                        // A maxValue of zero or less falls back to 1.0. defaultMax is taken from
                        // the old maxValue, not from the old defaultMax.
                        if (widget.maxValue > 0.0D) {
                            replacement.maxValue = widget.maxValue;
                            replacement.defaultMax = widget.maxValue;
                        } else {
                            replacement.maxValue = 1.0D;
                            replacement.defaultMax = 1.0D;
                        }

                        // A fixed maximum is copied only when it is positive; zero or less leaves
                        // the replacement's own value untouched.
                        if (widget.fixedMax > 0.0F) {
                            replacement.setFixedMax(widget.fixedMax, false);
                        }

                        // Unlike the maximum, the minimum is copied without a range check, so a
                        // value such as -40 carries over to both minValue and defaultMin.
                        replacement.defaultMin = replacement.minValue = widget.minValue;
                        replacement.setFixedMin(widget.fixedMin, false);
                        replacement.setLabel(widget.getLabel());
                        replacement.setScale(widget.getScale());
                        replacement.setX(widget.getX());
                        replacement.setY(widget.getY());
                        replacement.setPaintSource(widget.paintSource);
                        replacement.xOffset = widget.xOffset;
                        replacement.yOffset = widget.yOffset;
                        replacement.lastUpdate = 0L;
                        replacement.layoutData = widget.layoutData;
                        replacement.setPidId(widget.pidCode);
                        replacement.setCategory(widget.getCategory());
                        replacement.setSizeCode(widget.getSizeCode());
                        // Rotation comes from the current dashboard rather than from the old
                        // widget, so the replacement matches the dashboard's present orientation.
                        replacement.setRotation(torque.dashboard.rotation);
                        replacement.gridX = widget.gridX;
                        replacement.gridY = widget.gridY;
                        replacement.gridSize = widget.gridSize;
                        // The swap happens only after every copy step above has succeeded, so an
                        // exception anywhere earlier leaves the old widget on the dashboard.
                        torque.dashboard.replaceWidget(widget, replacement);
                    } catch (Throwable throwable) {
                        // Any failure in loading, constructing or copying is logged and swallowed,
                        // so the menu still closes normally.
                        ErrorReporter.logThrowable(throwable);
                    }
                }

                // Runs whether the swap succeeded, failed or was skipped because the label was
                // null.
                DialogUtils.dismissDialog(dialog);
                break;
            }
            case 1: {
                // Kind 1 reads the tapped label by position from an ArrayAdapter. Delete is tested
                // first and edit second, and any other label only dismisses the dialog.
                String item = (String) ((ArrayAdapter) adapter).getItem(i);
                if (!AlarmManagement.DELETE_LABEL.equals(item)) {
                    if (AlarmManagement.EDIT_LABEL.equals(item)) {
                        Intent intent = new Intent((AlarmManagement) owner, AlarmEditor.class);
                        // Passes the whole PidEntry as an extra, so it has to be Serializable or
                        // Parcelable. The editor's result comes back to the owner under request
                        // code 12.
                        intent.putExtra(AlarmEditor.ALARM_EXTRA_KEY, (PidEntry) target);
                        ((AlarmManagement) owner).startActivityForResult(intent, 12);
                    }
                } else {
                    // Deletion happens at once, with no confirmation: the entry is removed by
                    // equality from the adapter's backing Vector (an absent entry changes
                    // nothing), and notifyDataSetChanged then redraws the list.
                    TorqueListAdapter alarmAdapter = ((AlarmManagement) owner).alarmAdapter;
                    ((Vector) alarmAdapter.items).remove((PidEntry) target);
                    alarmAdapter.notifyDataSetChanged();
                }

                DialogUtils.dismissDialog(dialog);
                break;
            }
            case 2: {
                // Kind 2 menu: a null label skips every action, but the screen's dialogOpen flag
                // is still cleared and the dialog dismissed below.
                String item = (String) ((ArrayAdapter) adapter).getItem(i);
                if (item != null) {
                    Torque torque;
                    if (DashboardScreen.addDisplayLabel.equals(item)) {
                        torque = ((DashboardScreen) owner).torque;
                        // Opens the display-type dialog for adding a new display, using the main
                        // activity taken from the screen.
                        FloatingDisplayManager.showTypeDialog(torque, torque, 0);
                    } else if (DashboardScreen.deleteDisplayLabel.equals(item)) {
                        ((DashboardScreen)owner).widgets.remove((Widget) target);
                        ((DashboardScreen)owner).pressedWidget = null;
                        ((DashboardScreen)owner).publishDisplays();
                        ((Widget) target).releaseBitmap();
                    } else if (DashboardScreen.moveDisplayLabel.equals(item)) {
                        ((DashboardScreen)owner).selectedWidget = (Widget) target;
                        ((DashboardScreen)owner).selectedWidget.setHighlighted(true);
                    } else if (DashboardScreen.zoomDisplayLabel.equals(item)) {
                        // Zoom builds a fresh PID from the widget's own values. Its id is the
                        // widget id, and the label is used as both the name and the units.
                        PID zoomPid = new PID(((Widget) target).widgetId);
                        zoomPid.setName(((Widget) target).getLabel());
                        zoomPid.setUnits(((Widget) target).getLabel());
                        // The limits are truncated to int, so 99.9 becomes 99 and -0.5 becomes 0.
                        // The untruncated fixedMin and fixedMax travel separately as intent
                        // extras.
                        zoomPid.maxValue = (int) ((Widget) target).maxValue;
                        zoomPid.minValue = (int) ((Widget) target).minValue;
                        zoomPid.setScale(((Widget) target).getScale());
                        zoomPid.category = ((Widget) target).getCategory();
                        // The zoom activity is started from the main activity, not from the
                        // dashboard screen object.
                        Intent intent = new Intent(((DashboardScreen) owner).torque, ZoomedDialActivity.class);
                        intent.putExtra("pid", zoomPid);
                        intent.putExtra("userPid", ((Widget) target).pid);
                        intent.putExtra("forcedMin", ((Widget) target).fixedMin);
                        intent.putExtra("forcedMax", ((Widget) target).fixedMax);
                        ((DashboardScreen) owner).torque.startActivity(intent);
                    } else if (DashboardScreen.makeFloatingLabel.equals(item)) {
                        // While FloatingDisplay.displayCount is above zero, a message is shown
                        // instead, so at most one floating display can be opened through this
                        // path.
                        if (FloatingDisplay.displayCount > 0) {
                            FrontPage.showDialog(Translator.translate("Display limit"), Translator.translate("Currently only one floating display can be added - this will change in later versions though.\n\nTo add a new display, remove the existing one first!"), null);
                        } else {
                            ((DashboardScreen)owner).openFloatingDisplay(((DashboardScreen)owner).torque, (Widget) target);
                        }
                    } else if (DashboardScreen.historyLabel.equals(item)) {
                        torque = ((DashboardScreen) owner).torque;
                        Widget widget = (Widget) target;
                        // The history key is the widget id plus the hash of the PID's short name.
                        // When the widget has no PID or the PID has no short name, pidKey stays 0.
                        int widgetId = widget.widgetId;
                        PID pid = widget.pid;
                        String shortName = null;
                        int pidKey = 0;
                        if(pid != null) {
                            shortName = pid.shortName;
                        }
                        if(shortName != null) {
                            pidKey = shortName.hashCode();
                        }
                        String[] history = PidHistory.loadHistory(widgetId, pidKey);
                        // A null or empty history shows a short message instead of opening the
                        // history dialog.
                        if (history != null && history.length != 0) {
                            Dialog historyDialog = new Dialog(torque);
                            historyDialog.setTitle(Translator.translate("Recorded History"));
                            ListView historyList = new ListView(torque);
                            historyList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                            historyList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            history = PidHistory.loadHistory(widgetId, pidKey);
                            Vector entries = new Vector();

                            // Each line: name, size, then the recorded values
                            for (String line : history) {
                                // Each line needs at least two comma-separated fields, and the
                                // second must parse as a long. For example, "speed,1024,3,4" gives
                                // name "speed", size 1024 and values {"3","4"}.
                                String[] parts = line.split(",");
                                ItemInfo entry = new ItemInfo();
                                entry.name = parts[0];
                                entry.sizeBytes = Long.parseLong(parts[1]);
                                String[] values = new String[parts.length - 2];

                                for (int j = 0; j < values.length; ++j) {
                                    values[j] = parts[j + 2];
                                }

                                entry.values = values;
                                // Inserting at index 0 reverses the order, so the last line of the
                                // loaded history appears first in the list.
                                entries.add(0, entry);
                            }

                            TorqueListAdapter historyAdapter = new TorqueListAdapter((Context) torque, entries);
                            historyList.setAdapter(historyAdapter);
                            // Taps on history rows go to a DialogDismissListener that holds the
                            // history dialog.
                            historyList.setOnItemClickListener(new DialogDismissListener(3, historyDialog));
                            LinearLayout layout = new LinearLayout(torque);
                            Helpers.addListToLayout(-1, -1, layout, historyList);
                            historyDialog.setContentView(layout);
                            historyDialog.show();
                        } else {
                            FrontPage.showMessage(1, 1, torque, Translator.translate("No history recorded yet"));
                        }
                    } else if (DashboardScreen.displayConfigLabel.equals(item)) {
                        // Display configuration: an Indicator gets its own setup dialog filled
                        // from its settings, and any other widget gets a list of options built
                        // from its type and capabilities.
                        DashboardScreen screen = (DashboardScreen) owner;
                        Widget widget = (Widget) target;
                        if (widget != null) {
                            if (widget instanceof Indicator) {
                                Indicator indicator = (Indicator) widget;
                                IndicatorSetup indicatorSetupDialog = new IndicatorSetup(screen.torque);
                                // The setup dialog is shown first and only then filled from the
                                // indicator being edited, so its views are populated after
                                // showDialog returns.
                                indicatorSetupDialog.showDialog(screen);
                                try {
                                    indicatorSetupDialog.previewIndicator = indicator;
                                    // The flash checkbox is ticked only when blinkMode is exactly
                                    // 1.
                                    indicatorSetupDialog.flashesCheckBox.setChecked(indicator.blinkMode == 1);
                                    String sensorName = indicatorSetupDialog.previewIndicator.pidName;
                                    PID foundPid = null;

                                    // Linear search of the known PIDs by name; the first match
                                    // wins. If none matches, foundPid stays null and indexOf
                                    // returns -1 for the spinner selection.
                                    for (PID pid : (ArrayList<PID>) DialogUtils.getPids()) {
                                        if (pid.name.equals(sensorName)) {
                                            foundPid = pid;
                                            break;
                                        }
                                    }

                                    indicatorSetupDialog.selectedPid = foundPid;
                                    indicatorSetupDialog.sensorSpinner.setSelection(indicatorSetupDialog.pidAdapter.pids.indexOf(foundPid));
                                    indicatorSetupDialog.onColor = indicatorSetupDialog.previewIndicator.primaryColor;
                                    indicatorSetupDialog.offColor = indicatorSetupDialog.previewIndicator.secondaryColor;
                                    indicatorSetupDialog.thresholdEdit.setText(Double.toString(indicatorSetupDialog.previewIndicator.threshold));
                                    for (DialogBuilder builder : indicatorSetupDialog.thresholdTypes) {
                                        // Selects the threshold type whose themeResId equals the
                                        // indicator's compareMode. If several match, the last one
                                        // wins, and if none does, the spinner keeps its current
                                        // position.
                                        if (builder.themeResId == indicatorSetupDialog.previewIndicator.compareMode) {
                                            indicatorSetupDialog.thresholdTypeSpinner.setSelection(indicatorSetupDialog.thresholdTypeAdapter.getPosition(builder));
                                        }
                                    }

                                    // Size selection has its own try, so a failure there is logged
                                    // and the rest of the setup (icon and colours) still runs.
                                    try {
                                        if (indicatorSetupDialog.previewIndicator != null) {
                                            int idx = indicatorSetupDialog.sizeAdapter.getPosition(FloatingDisplayManager.sizeLabelFor(indicatorSetupDialog.previewIndicator));
                                            // getPosition returns -1 when the indicator's size
                                            // label is not in the adapter, and in that case the
                                            // spinner is left alone.
                                            if (idx != -1) {
                                                indicatorSetupDialog.sizeSpinner.setSelection(idx);
                                            }
                                        }
                                    } catch (Throwable outerThrowable) {
                                        ErrorReporter.logThrowable(outerThrowable);
                                    }

                                    indicatorSetupDialog.iconName = indicatorSetupDialog.previewIndicator.imageName;
                                    // After the colours are applied, the icon and both colours are
                                    // copied onto the dialog's own indicator, and refresh()
                                    // redraws it with them.
                                    indicatorSetupDialog.applyColors(indicatorSetupDialog.onColor, indicatorSetupDialog.offColor);
                                    String iconName = indicatorSetupDialog.iconName;
                                    Indicator setupIndicator = indicatorSetupDialog.indicator;
                                    int onColor = indicatorSetupDialog.onColor;
                                    int offColor = indicatorSetupDialog.offColor;
                                    setupIndicator.imageName = iconName;
                                    setupIndicator.primaryColor = onColor;
                                    setupIndicator.secondaryColor = offColor;
                                    setupIndicator.refresh();
                                } catch (Throwable throwable) {
                                    // A failure anywhere in populating is logged, and the setup
                                    // dialog stays open with whatever fields were filled before
                                    // the error.
                                    ErrorReporter.logThrowable(throwable);
                                }
                            } else {
                                Dialog configDialog = new Dialog(screen.torque);
                                configDialog.setTitle(Translator.translate("Display configuration"));
                                ListView optionList = new ListView(screen.torque);
                                optionList.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                optionList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                                Vector options = new Vector();
                                // Cancelling the configuration dialog is handled by a
                                // DialogCancelListener2 bound to the screen and this dialog.
                                configDialog.setOnCancelListener(new DialogCancelListener2(screen, configDialog, 1));
                                if (widget instanceof OnOff) {
                                    options.add(DashboardScreen.changeOnOffLabel);
                                }

                                if (widget.hasGraph) {
                                    options.add(DashboardScreen.graphPeriodLabel);
                                }

                                // The eight gauge-like types get the full set of title, limit,
                                // warning, type and size options; any other widget starts with
                                // only the title option.
                                if (widget instanceof Meter || widget instanceof BarMeter || widget instanceof Histogram || widget instanceof MeterB || widget instanceof HalfMeter || widget instanceof Readout || widget instanceof ReadoutGraph || widget instanceof Graph) {
                                    options.add(DashboardScreen.changeTitleLabel);
                                    options.add(DashboardScreen.setMaxLabel);
                                    options.add(DashboardScreen.setMinLabel);
                                    options.add(DashboardScreen.setHighWarningLabel);
                                    options.add(DashboardScreen.setLowWarningLabel);
                                    options.add(DashboardScreen.changeDisplayTypeLabel);
                                    options.add(DashboardScreen.changeSizeLabel);
                                } else {
                                    options.add(DashboardScreen.changeTitleLabel);
                                }

                                // Push buttons with id -101, -110 or -117 get one or two action
                                // options. Any other button id loses the title option. The limit,
                                // warning and type options are then removed, and the size option
                                // is appended.
                                if (widget instanceof PushButton) {
                                    int widgetId = widget.widgetId;
                                    if (widgetId == -101) {
                                        options.add(DashboardScreen.setCommandLabel);
                                    } else if (widgetId == -110) {
                                        options.add(DashboardScreen.setIntentLabel);
                                    } else if (widgetId == -117) {
                                        options.add(DashboardScreen.selectScriptLabel);
                                        options.add(DashboardScreen.editScriptLabel);
                                    } else {
                                        // Vector.remove(Object) drops only the first matching
                                        // entry, and removing a label that was never added changes
                                        // nothing.
                                        options.remove(DashboardScreen.changeTitleLabel);
                                    }

                                    options.remove(DashboardScreen.setMinLabel);
                                    options.remove(DashboardScreen.setMaxLabel);
                                    options.remove(DashboardScreen.setHighWarningLabel);
                                    options.remove(DashboardScreen.setLowWarningLabel);
                                    options.remove(DashboardScreen.zoomDisplayLabel);
                                    options.remove(DashboardScreen.changeDisplayTypeLabel);
                                    options.add(DashboardScreen.changeSizeLabel);
                                    options.remove(DashboardScreen.resetMinMaxLabel);
                                }

                                if (widget.supportsRotation()) {
                                    options.add(DashboardScreen.decimalPlacesLabel);
                                }

                                PID widgetPid = widget.pid;
                                // The shortcut to the PID editor is offered only when the widget
                                // has a PID that is tracked, enabled and not inverted.
                                if (widgetPid != null && widgetPid.tracked && widgetPid.enabled && !widgetPid.isInverted()) {
                                    options.add(DashboardScreen.jumpToPidEditorLabel);
                                }

                                // The options become a String array in insertion order, and that
                                // order is the order of the rows on screen.
                                ArrayAdapter optionAdapter = new ArrayAdapter(screen.torque, android.R.layout.simple_list_item_1, options.toArray(new String[options.size()]));
                                optionList.setAdapter(optionAdapter);
                                // The chosen option is handled by a SettingsItemClickListener,
                                // which gets the screen, the adapter, the widget, its PID and the
                                // configuration dialog.
                                optionList.setOnItemClickListener(new SettingsItemClickListener(screen, optionAdapter, widget, widgetPid, configDialog));
                                // The configuration dialog's window is set to full screen before
                                // its content is attached.
                                configDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                LinearLayout layout = new LinearLayout(screen.torque);
                                Helpers.addListToLayout(-1, -1, layout, optionList);
                                configDialog.setContentView(layout);

                                // A failure while showing the dialog is logged instead of escaping
                                // the click handler.
                                try {
                                    configDialog.show();
                                } catch (Throwable throwable) {
                                    ErrorReporter.logThrowable(throwable);
                                }
                            }
                        }
                    } else if (DashboardScreen.resetMinMaxLabel.equals(item)) {
                        ((Widget) target).resetMinMax();
                    } else if (DashboardScreen.facebookLabel.equals(item)) {

                        // Share texts are picked by widget id: the first list of twelve ids gives
                        // acceleration texts, 16716388 and 16716389 give braking texts, and any
                        // other id gives a general sensor text.
                        Widget widget = (Widget) target;
                        Torque shareTorque = ((DashboardScreen) owner).torque;
                        // Default-locale formatting with at most two decimals and none forced, so
                        // 8.0 prints as "8" and 7.25 as "7.25".
                        NumberFormat format = NumberFormat.getInstance();
                        format.setMaximumFractionDigits(2);
                        format.setMinimumFractionDigits(0);
                        int widgetId = widget.widgetId;
                        String message;
                        String detail;
                        String title;
                        if (widgetId != 16716333
                                && widgetId != 16716407
                                && widgetId != 16716408
                                && widgetId != 16716334
                                && widgetId != 16716367
                                && widgetId != 16716384
                                && widgetId != 16716416
                                && widgetId != 16716382
                                && widgetId != 16716383
                                && widgetId != 16716406
                                && widgetId != 16716385
                                && widgetId != 16716405) {
                            if (widgetId != 16716388 && widgetId != 16716389) {
                                // The sensor text names the sensor when Widget.getSensorName
                                // returns a name for the id, and otherwise uses a generic
                                // sentence.
                                message = Widget.getSensorName(widgetId)!=null?Translator.translate("I've measured a sensor on my vehicle -")+ Translator.translate(Widget.getSensorName(widget.widgetId)):Translator.translate("I've pulled sensor data from my cars brain");
                                detail = Translator.translate("Link your phone to your car using Torque!");
                                // The min/max figures replace the default detail text only when
                                // minSeen differs from Float.MAX_VALUE and maxSeen differs from
                                // Float.MIN_VALUE.
                                if (widget.minSeen != 3.4028234663852886E38) {
                                    double maxSeen = widget.maxSeen;
                                    if (maxSeen != Float.MIN_VALUE) {
                                        detail = Translator.translate("Maximum value seen: %1<center></center> Minimum value seen: %2", format.format(maxSeen), format.format(widget.minSeen));
                                    }
                                }
                                title = Translator.translate("Vehicle engine data");
                            } else {
                                // A bestTime equal to Float.MAX_VALUE selects the future-tense
                                // message; any other value is formatted into the past-tense one.
                                if (widget.bestTime != 3.4028234663852886E38) {
                                    message = Translator.translate("I just did a %1 second brake test using Torque", format.format(widget.bestTime));
                                } else {
                                    message = Translator.translate("I'm going to do brake test using Torque", format.format(widget.bestTime));
                                }

                                detail = Translator.translate("Measure your performance using Torque!");
                                title = Translator.translate("Braking Performance");
                            }
                        } else {
                            if (widget.bestTime != 3.4028234663852886E38) {
                                message = Translator.translate("I just did a %1 second acceleration run using Torque", format.format(widget.bestTime));
                            } else {
                                message = Translator.translate("I'm going to do an acceleration run using Torque", format.format(widget.bestTime));
                            }

                            detail = Translator.translate("Measure your performance using Torque!");
                            title = Translator.translate("Acceleration Performance");
                        }

                        if (message != null) {
                            // While FacebookHelper.progressDialog is non-null, a new share is
                            // refused with a wait message. Otherwise the share task runs on a new
                            // thread, off the UI thread.
                            if (FacebookHelper.progressDialog != null) {
                                FrontPage.showMessage(1, 2, null, Translator.translate("Still uploading, please wait a moment then try again"));
                            } else {
                                FacebookShareTask fbTask = new FacebookShareTask(shareTorque, widget, message, detail, title);
                                (new Thread(fbTask)).start();
                            }
                        }
                    } else if (DashboardScreen.bringToFrontLabel.equals(item)) {
                        // Moves the widget to the end of the list while holding the list's
                        // monitor. Remove and re-add are one step for any code that also
                        // synchronizes on the list, and publishDisplays then runs with the new
                        // order.
                        synchronized (((DashboardScreen)owner).widgets) {
                            ((DashboardScreen)owner).widgets.remove((Widget) target);
                            ((DashboardScreen)owner).widgets.add(((DashboardScreen)owner).widgets.size(), (Widget) target);
                            ((DashboardScreen)owner).publishDisplays();
                        }
                    } else if (DashboardScreen.sendToBackLabel.equals(item)) {
                        // Same locking as bring-to-front, but the widget is reinserted at index 0.
                        synchronized (((DashboardScreen)owner).widgets) {
                            ((DashboardScreen)owner).widgets.remove((Widget) target);
                            ((DashboardScreen)owner).widgets.add(0, (Widget) target);
                            ((DashboardScreen)owner).publishDisplays();
                        }
                    } else if (DashboardScreen.changeTitleLabel.equals(item)) {
                        // The title editor is a single-line field prefilled with the current label
                        // when there is one.
                        EditText titleEdit = new EditText(((DashboardScreen)owner).torque);
                        titleEdit.setSingleLine();
                        String currentTitle = ((Widget) target).getLabel();
                        if (currentTitle != null) {
                            titleEdit.setText(currentTitle);
                        }

                        (new AlertDialog.Builder(((DashboardScreen)owner).torque)).setTitle(Translator.translate("Enter new title")).setView(titleEdit).setPositiveButton(Translator.translate("Ok"), new DialogClickListener(this, titleEdit, 5)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(6)).show();
                    }
                }

                ((DashboardScreen)owner).dialogOpen = false;
                // Runs after dialogOpen has been cleared, for every label, including unmatched and
                // null ones.
                DialogUtils.dismissDialog(dialog);
                break;
            }
            default: {
                // Script menu: the label is compared against the delete, export, view-log and edit
                // labels in turn, and an unmatched label only dismisses the dialog.
                String item = (String) ((ArrayAdapter) adapter).getItem(i);
                ScriptInstance script = (ScriptInstance) target;
                ScriptManagement management = (ScriptManagement) owner;
                if (ScriptManagement.deleteLabel.equals(item)) {
                    // The script's task is removed before its file is deleted. The adapter update
                    // is posted through the adapter's handler only when File.delete reports
                    // success, so a failed delete leaves the row in place even though the task is
                    // gone.
                    TaskManager.getInstance().removeTask(script);
                    ScriptListAdapter scriptAdapter = management.scriptAdapter;
                    if (new File(AndroidUtils.getScriptDir(), script.fileName).delete()) {
                        scriptAdapter.handler.post(new BackgroundTask2(scriptAdapter, script, 7));
                    }
                } else if (ScriptManagement.exportLabel.equals(item)) {
                    // The script's file name is also stored in the static
                    // ScriptManagement.exportFileName, which outlives this listener, before a
                    // plain-text create-document request is started under code 73433.
                    DialogUtils.startCreateDocument("text/plain", ScriptManagement.exportFileName = script.fileName, management, 73433);
                } else if (ScriptManagement.viewLogLabel.equals(item)) {
                    // The log viewer receives the script's file name under the "script" key, the
                    // same key the editor branch uses.
                    Intent intent = new Intent(management, LogViewer.class);
                    intent.putExtra("script", script.fileName);
                    management.startActivity(intent);
                } else if (ScriptManagement.editLabel.equals(item)) {
                    Intent intent = new Intent(management, ScriptEditor.class);
                    intent.putExtra("script", script.fileName);
                    management.startActivity(intent);
                }

                // Dismisses the menu after any script action, whether or not a file was actually
                // deleted.
                DialogUtils.dismissDialog(dialog);
            }
        }

    }
}
