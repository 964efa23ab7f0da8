/*
 * Lists the configured alarms, which are held in the items vector of a TorqueListAdapter. The Add
 * menu item starts AlarmEditor with request code 12, and onActivityResult adds the returned
 * PidEntry to the list. Before adding, it checks whether an alarm with the same name is already
 * present. Tapping an alarm opens a dialog with Edit and Delete options, handled by
 * DialogItemClickListener2. On pause, the whole list is copied into PidRegistry.listeners and
 * FrontPage is told the alarms changed.
 */
package org.soltetec.torque.alarms.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.ConfirmActionListener;
import unnamed.DialogItemClickListener2;
import unnamed.Helpers;
import unnamed.PidEntry;
import unnamed.PidRegistry;
import unnamed.ThemeHelper;
import unnamed.TorqueListAdapter;
import unnamed.Translator;

public class AlarmManagement extends ListActivity {


	/**
	 * These labels are translated once, when the class loads. onMenuItemSelected finds the chosen
	 * action by comparing the item title with them.
	 */
	public static final String DELETE_LABEL = Translator.translate("Delete");
	public static final String EDIT_LABEL = Translator.translate("Edit");
	public static final String ADD_ALARM_LABEL = Translator.translate("Add Alarm");
	public static final String REMOVE_ALL_LABEL = Translator.translate("Remove all alarms");
	public TorqueListAdapter alarmAdapter = null;

	@Override
	public final void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Only request code 12, the one used when launching AlarmEditor, together with result code
		// 1 is handled; any other combination is ignored.
		if (request == 12 && result == 1) {
			PidEntry newAlarm = (PidEntry) data.getSerializableExtra(AlarmEditor.ALARM_EXTRA_KEY);
			boolean found = false;
			// The name scan holds the lock on the items vector so the list cannot change during
			// iteration.
			synchronized (alarmAdapter.items) {
				for (PidEntry existingAlarm : (java.util.Vector<PidEntry>) alarmAdapter.items) {
					if (existingAlarm.name.equals(newAlarm.name)) {
						found = true;
						break;
					}
				}
			}
			// When the name already exists, remove is called with the returned object, then the
			// adapter is notified, and then the alarm is added.
			if (found) {
				((java.util.Vector) alarmAdapter.items).remove(newAlarm);
				alarmAdapter.notifyDataSetChanged();
				alarmAdapter.addItem(newAlarm);
			} else {
				alarmAdapter.addItem(newAlarm);
			}
		}
	}

	@Override
	public final void onCreate(Bundle icicle) {
		ThemeHelper.applyTheme(this);
		super.onCreate(icicle);
		AppState.initialize(getApplicationContext(), this);
		getSharedPreferences(Torque.class.getName(), MODE_PRIVATE);
		setTitle(Translator.translate("Alarm Manager - displaying set alarms"));


		// The adapter is only created when none exists yet.
		if (alarmAdapter == null) {
			alarmAdapter = new TorqueListAdapter(this);
		}

		this.getWindow().setBackgroundDrawableResource(R.drawable.background);
		// A zero background and a zero cache colour hint keep the list transparent, including
		// while it scrolls, so the window's background drawable shows through.
		getListView().setBackgroundColor(0);
		getListView().setCacheColorHint(0);
		setListAdapter(alarmAdapter);


		new Handler();

	}


	

	// Setup the menu items
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(ADD_ALARM_LABEL).setIcon(android.R.drawable.ic_menu_add);
		menu.add(REMOVE_ALL_LABEL).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}




	
	/**
	 * Shows a dialog with the edit and delete options for the clicked alarm
	 */
	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The clicked position indexes straight into the items vector; a null entry opens no
		// dialog.
		final PidEntry pidEntry = ((PidEntry) ((java.util.Vector) alarmAdapter.items).elementAt(position));
		
		if (pidEntry!=null){

			Dialog dlg = new Dialog(this);

			dlg.setTitle(Translator.translate("Options for ")+pidEntry.name);

			ListView listView = new ListView(this);
			listView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// Add the options
			ArrayAdapter<String> optionsListAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, new String[]{EDIT_LABEL,DELETE_LABEL});
			listView.setAdapter(optionsListAdapter);
			// The listener receives the alarm and the dialog it belongs to, so choosing Edit or
			// Delete acts on this entry.
			listView.setOnItemClickListener(new DialogItemClickListener2(this, optionsListAdapter, pidEntry, dlg,1));
			LinearLayout l1 = new LinearLayout(this);
			Helpers.addListToLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,l1,listView);
			dlg.setContentView(l1);
			dlg.show();

		}

	}

	@Override
	final public boolean onMenuItemSelected(int featureId, MenuItem item) {

		CharSequence label = item.getTitle();

		if (ADD_ALARM_LABEL.equals(label)) {
			Intent intent = new Intent(AlarmManagement.this, AlarmEditor.class);
			// Request code 12 must match the check in onActivityResult, or the new alarm is never
			// added.
			startActivityForResult(intent, 12);
		} else if (REMOVE_ALL_LABEL.equals(item.getTitle())) {

			// A "yes" answer runs ConfirmActionListener with action 0; "no" has no listener and
			// just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(Translator.translate("Clear all alarms"))
					.setMessage(Translator.translate("Are you sure you want to remove all your alarms?"))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes, new ConfirmActionListener(0, this))
					.setNegativeButton(android.R.string.no, null).show();
		}
		return true;
	}


	@Override
	public final void onPause() {
		super.onPause();
		// Under the lock on PidRegistry.listeners, the registry's list is replaced with the
		// current alarms and listenerArray is set to null in the same block.
		synchronized (PidRegistry.listeners) {
			PidRegistry.listeners.clear();
			PidRegistry.listeners.addAll((java.util.Vector<PidEntry>) alarmAdapter.items);
			PidRegistry.listenerArray = null;
		}

		// The front page is notified only after the registry holds the new list.
		FrontPage.onAlarmsChanged();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AlarmMonitor.onActivityChanged(this);
	}


}
