/*
 * Activity that lists the PIDs chosen for logging, held in a LoggedPidListAdapter. The menu opens
 * either a multi-select dialog built from sensorTable rows plus the registry's full PID list, or a
 * confirmation to clear the list. Tapping a row opens a dialog whose only option is Delete. A
 * result from the PID editor adds the edited PID. On pause the adapter's list is copied into
 * PidRegistry.secondaryPids and FrontPage is notified.
 */
package org.soltetec.torque.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.AddPidConfirmListener;
import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.ConfirmActionListener;
import unnamed.DialogItemClickListener3;
import unnamed.Helpers;
import unnamed.ItemComparator;
import unnamed.LoggedPidListAdapter;
import unnamed.PidItemClickListener;
import unnamed.PidListAdapter;
import unnamed.PidRegistry;
import unnamed.ThemeHelper;
import unnamed.Translator;

/**
 * The PID selector
 */
public final class LogManagement extends ListActivity {


    /**
     * Translated once when the class loads. onMenuItemSelected tells menu items apart by comparing
     * titles with these strings, so menu items must be added from the same constants.
     */
    public static final String deleteLabel = Translator.translate("Delete");
    public static final String editLabel = Translator.translate("Edit");
    public static final String selectLogLabel = Translator.translate("Select what to log");
    public static final String addDefaultLabel = Translator.translate("Add default set");
    public static final String clearListLabel = Translator.translate("Clear list");
    public LoggedPidListAdapter pidAdapter;
    /**
     * Reset in onCreate. When true, onPause also persists app state.
     */
    public boolean pendingStop = false;

    /**
     * Handle the result from the PID editor activity
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data from the result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 5 with result 1 is handled, and the edited PID comes from the intent extra
        // under PIDEditor.pidExtra. Other results are ignored.
        if (requestCode == 5 && resultCode == 1) {
            PID res = (PID) data.getSerializableExtra(PIDEditor.pidExtra);
            boolean replaced = false;
            // The scan holds the lock on the adapter's list so it cannot change mid-iteration. A
            // match is by name only.
            synchronized (pidAdapter.pids) {
                for (PID p : pidAdapter.pids) {
                    if (p.name.equals(res.name)) {
                        replaced = true;
                        break;
                    }
                }
            }
            if (replaced) {
                pidAdapter.pids.remove(res);
                pidAdapter.notifyDataSetChanged();
            }
            // The edited PID is added whether or not a same-named entry was found.
            pidAdapter.addPid(res, false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply theme
        ThemeHelper.applyTheme(this);

        AppState.initialize(getApplicationContext(), this);

        setTitle(Translator.translate("Log PID Manager - Displaying Logged PIDs"));

        // The adapter is created only when none exists yet.
        if (pidAdapter == null) {
            pidAdapter = new LoggedPidListAdapter(this);
        }

        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // A transparent list and cache colour hint let the window's background drawable show
        // through, including while scrolling.
        getListView().setBackgroundColor(Color.TRANSPARENT);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        pendingStop = false;
        setListAdapter(pidAdapter);
        Handler handler = new Handler();

    }


    /**
     * Initialise the menu options
     *
     * @param menu Option Menu
     * @return status
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(selectLogLabel).setIcon(android.R.drawable.ic_menu_add);
        menu.add(clearListLabel).setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }

    /**
     * Single click on this Activity's ListView
     *
     * @param l        The ListView
     * @param v        Our View
     * @param position Position clicked in the list
     * @param id       The ID
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes the adapter's Vector directly, so it must be within the list's
        // size.
        final PID pid = (PID) (pidAdapter.pids.elementAt(position));
        if (pid != null) {

            final Dialog pidDetails = new Dialog(this);
            pidDetails.setTitle("Options for " + pid.units);
            final ListView optionList = new ListView(this);
            optionList.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
            optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            final String[] options = new String[]{deleteLabel};

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
            optionList.setAdapter(arrayAdapter);
            // The listener gets the adapter, the PID, the dialog so it can be dismissed, and the
            // value 1.
            optionList.setOnItemClickListener(new DialogItemClickListener3(this, arrayAdapter, pid, pidDetails, 1));
            LinearLayout layout = new LinearLayout(this);
            Helpers.addListToLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layout, optionList);
            pidDetails.setContentView(layout);
            pidDetails.show();
        }
    }

    /**
     * User has clicked on an option in the top menu
     *
     * @param featureId ID
     * @param item      Menu item that was selected
     * @return status
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        CharSequence title = item.getTitle();
        if (selectLogLabel.equals(title)) {
            Vector<PID> pids = new Vector<>();

            // Each row is read as mode, id, name, class, units, min, max, category, scale. Only
            // modes 1, 8192 and 4096 are kept, and rows whose class is String are skipped.
            for (Object arr[] : Widget.sensorTable) {
                if ((((int) (Integer) arr[0]) == 1) || (
                        ((int) (Integer) arr[0]) == 8192) || (
                        ((int) (Integer) arr[0]) == 4096)) {
                    if (!arr[3].equals(String.class)) {
                        PID p = new PID((Integer) arr[1]);
                        p.setMode((Integer) arr[0]);
                        p.setName(arr[2].toString());
                        p.setPidClass((Class) arr[3]);
                        p.setUnits(arr[4].toString());
                        // Min and max are truncated to whole numbers, so 0.5 becomes 0.
                        p.minValue = ((Number) arr[5]).intValue();
                        p.maxValue = ((Number) arr[6]).intValue();
                        p.category = (String) arr[7];
                        p.setScale(((Number) arr[8]).floatValue());
                        // Table-built PIDs start disabled. The registry PIDs below are appended as
                        // they are.
                        p.setEnabled(false);
                        pids.add(p);
                    }
                }
            }
            PID[] ext = PidRegistry.getFullPids();
            for (PID p : ext) {
                pids.add(p);
            }

            final ListView lv = new ListView(this);
            lv.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
            // Sorting happens before the adapter takes the list, so the adapter sees the sorted
            // order.
            Collections.sort(pids, new ItemComparator(1));

            final PidListAdapter pidListAdapter = new PidListAdapter(this, pids, true, lv);
            lv.setAdapter(pidListAdapter);
            lv.setDivider(new ColorDrawable(Color.WHITE));
            lv.setDividerHeight((int) (FrontPage.displayDensity));
            lv.setBackgroundColor(Color.BLACK);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // Marks which choices are already logged and keeps that list for the OK listener,
            // which receives it with the list and adapter.
            ArrayList<PID> checkedItems = pidListAdapter.syncCheckedItems(pidAdapter.pids);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(Translator.translate("Add sensor (Green  = active sensor)"));
            dialog.setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new AddPidConfirmListener(this, (ListView) lv, pidListAdapter, checkedItems));
            LinearLayout layout = new LinearLayout(this);
            Helpers.addListToLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layout, lv);
            dialog.setView(layout);

            AlertDialog ad = dialog.create();
            // Touching outside the dialog does not close it. Only OK or Cancel does.
            ad.setCanceledOnTouchOutside(false);

            lv.setOnItemClickListener(new PidItemClickListener(pidListAdapter));
            ad.show();

        } else if (clearListLabel.equals(item.getTitle())) {
            (new AlertDialog.Builder(this).setTitle(Translator.translate("Clear logging PIDs")).setMessage(Translator.translate("Are you sure you want to remove all logging PIDs?")).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new ConfirmActionListener(3, this)).setNegativeButton(android.R.string.no, null)).show();
        } else if (addDefaultLabel.equals(item.getTitle())) {
        }
        return true;
    }


    /**
     * Called when leaving the activity; stores the chosen PIDs in the registry.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Replaces the registry's contents with the adapter's list and sets secondaryArray to
        // null, all under the lock on secondaryPids.
        synchronized (PidRegistry.secondaryPids) {
            PidRegistry.secondaryPids.clear();
            PidRegistry.secondaryPids.addAll(pidAdapter.pids);
            PidRegistry.secondaryArray = null;
        }
        // Runs after the copy, so anything it triggers sees the new set.
        FrontPage.notifyPidsChanged();
        if (pendingStop) {
            AppState.persist();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells AlarmMonitor that this activity is now the current one.
        AlarmMonitor.onActivityChanged(this);


    }

}
