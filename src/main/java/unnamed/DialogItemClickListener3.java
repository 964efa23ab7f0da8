/*
 * Handles a click in one of several list dialogs, where mode decides how the clicked string and
 * the payload are used. Mode 0 rebuilds a dashboard widget on a Torque activity at the picked
 * size. Mode 1 removes a PID from a LogManagement list when its delete label is clicked. Any other
 * mode deletes a PID in PIDManagement or opens an editor for it. Each branch casts the activity
 * and payload to the type it expects and dismisses the dialog when done.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.Serializable;

import org.soltetec.torque.Torque;
import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.comms.utils.vw.VWPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.log.LogManagement;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torque.pid.dbc.DBCCompatibleEditor;
import org.soltetec.torque.widgets.Widget;

/**
 * Click listener for the list dialogs shown by {@link Torque}, {@link LogManagement}
 * and {@link PIDManagement}
 *
 */
public final class DialogItemClickListener3 implements AdapterView.OnItemClickListener {
  public final Dialog dialog;
  public final ArrayAdapter adapter;
  public final Serializable payload;
  public final Activity activity;
  /**
   * Must match the activity and payload types: 0 goes with Torque and a Widget, 1 with
   * LogManagement and a PID, and any other value with PIDManagement and a PID; a mismatch makes
   * the cast fail.
   */
  public final int mode;

  public DialogItemClickListener3( Activity activity,  ArrayAdapter adapter,  Serializable payload,  Dialog dialog, int mode ) {
    this.mode = mode;
    this.activity = activity;
    this.adapter = adapter;
    this.payload = payload;
    this.dialog = dialog;
  }

  /**
   * As there are many different lists of things to show the user,
   * this listener is responsible for working out what they want to do, based on what
   * they clicked.
   */
  @Override
  public final void onItemClick( final AdapterView parent, View view, int position, long id ) {
    switch (mode) {
        case 0: {
            Torque activity = (Torque) this.activity;
            String itemContent = (String) adapter.getItem(position);
            // A null item leaves the widget unchanged, but the dialog is still dismissed.
            if (itemContent != null) {
                Widget original = (Widget) payload;
                String originalClass = original.getClass().getCanonicalName();
                // Create a fresh instance of the same widget class
                try {
                    // Loads the widget's own class without initialising it and calls its
                    // no-argument constructor. A class without such a constructor throws; the
                    // catch logs it and the original widget stays in place.
                    Widget widget = (Widget) Class.forName(originalClass, false, DialogItemClickListener3.class.getClassLoader()).getDeclaredConstructor(new Class[]{}).newInstance(new Object[]{});
                    widget.setWidgetId(original.widgetId);
                    // A max of zero or less falls back to 1 for both the current and the default
                    // max.
                    if (original.maxValue > 0) {
                        widget.maxValue = widget.defaultMax = original.maxValue;
                    } else {
                        widget.maxValue = widget.defaultMax = 1;
                    }
                    if (original.fixedMax > 0) {
                        widget.setFixedMax(original.fixedMax, false);
                    }

                    widget.defaultMin = widget.minValue = original.minValue;

                    widget.setFixedMin(original.fixedMin, false);
                    widget.setLabel(original.getLabel());
                    widget.setScale(original.getScale());
                    widget.setX(original.getX());
                    widget.setY(original.getY());
                    widget.setPaintSource(original.paintSource);
                    widget.xOffset = original.xOffset;
                    widget.yOffset = original.yOffset;
                    widget.lastUpdate = 0;
                    widget.title = original.title;
                    widget.setPidId(original.pidCode);
                    // This copied size code is replaced below by the one taken from the picked
                    // item.
                    widget.setSizeCode(original.getSizeCode());
                    widget.setRotation(activity.dashboard.rotation);
                    widget.displayScale = original.displayScale;
                    widget.layoutX = original.layoutX;
                    widget.layoutY = original.layoutY;


                    widget.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(itemContent));

                    // The scale starts at 1, and only the tiny, larger and extra-large labels
                    // change it, to 0.5, 1.5 and 2.0; any other label keeps 1.
                    widget.displayScale = 1;

                    if (itemContent.equals(Torque.SIZE_TINY_LABEL)) {
                        widget.displayScale = 0.5f;
                    }

                    if (itemContent.equals(Torque.SIZE_LARGER_LABEL)) {
                        widget.displayScale = 1.5f;
                    }

                    if (itemContent.equals(Torque.SIZE_EXTRA_LARGE_LABEL)) {
                        widget.displayScale = 2.0f;
                    }

                    // The new widget takes the original's place on the dashboard before the
                    // activity is told about it.
                    activity.dashboard.replaceWidget(original, widget);

                    activity.onDisplayChanged(widget);

                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }
            // The dialog is dismissed whether the rebuild worked, failed or the item was null.
            DialogUtils.dismissDialog(dialog);
            break;
        }
        case 1: {
            final String itemContent = (String) adapter.getItem(position);
            // Only the delete label acts; any other item just closes the dialog.
            if (LogManagement.deleteLabel.equals(itemContent)) {
                org.soltetec.torque.log.LogManagement activity = (org.soltetec.torque.log.LogManagement) this.activity;

                activity.pidAdapter.pids.remove((PID) payload);

                activity.pidAdapter.notifyDataSetChanged();

                // pendingStop is set after the PID is removed and the list is refreshed.
                activity.pendingStop = true;
            }
            DialogUtils.dismissDialog(dialog);
            break;
        }
        default: {
            // Work out what item they wanted
            String itemContent = (String) adapter.getItem(position);
            final PID pid = (PID) payload;
            final PIDManagement activity = (PIDManagement) this.activity;
            if (PIDManagement.deleteLabel.equals(itemContent)) {
                // Remove the PID and detach it from its CAN source
                final PID actualPid = activity.mAdapter.removeItem(pid);
                if (actualPid instanceof CANPID) {
                    CANPID can = (CANPID) actualPid;
                    CanPidHolder holder = can.source;
                    // The holder is removed from its session's signal list only when both the
                    // holder and its session exist.
                    if (holder != null && holder.session != null) {
                        CanBusSession session = holder.session;
                        if (session != null) {
                            session.signals.remove(holder);
                        }
                    }
                }
            } else if (PIDManagement.editLabel.equals(itemContent)) {
                // PIDs with code -1 or below, and the VW, PLX, Arduino, accessory and J1939 SPN
                // types, get a message instead of an editor.
                if (pid.pid <= -1 || pid instanceof VWPID || pid instanceof PLXPID || pid instanceof ArduinoPID || pid instanceof AccessoryPID || pid instanceof SPN) {
                    FrontPage.showMessage(1, 1, activity, Translator.translate("Sorry, this PID is not editable"));
                } else {
                    // CAN PIDs open DBCCompatibleEditor and all others open PIDEditor, each
                    // receiving the PID as an extra. Both use the same request code, so the result
                    // cannot tell the two editors apart by that code.
                    if (pid instanceof CANPID) {
                        final Intent intent = new Intent(activity, DBCCompatibleEditor.class);
                        intent.putExtra(PIDEditor.pidExtra, pid);
                        activity.startActivityForResult(intent, 183721);
                    } else {
                        final Intent intent = new Intent(activity, PIDEditor.class);
                        intent.putExtra(PIDEditor.pidExtra, pid);
                        activity.startActivityForResult(intent, 183721);
                    }
                }
            }
            DialogUtils.dismissDialog(dialog);
        }
    }

  }

}
