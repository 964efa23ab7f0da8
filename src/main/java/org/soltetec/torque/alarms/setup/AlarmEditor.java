/*
 * Shows a form for setting up one alarm: its name, the sensor to watch, the alarm type, the
 * trigger value and a higher-priority flag. If the launching intent carries a PidEntry under
 * ALARM_EXTRA_KEY, the form is filled from it, the name is locked and editMode is set. Otherwise
 * it opens with defaults for a new alarm. OK and Cancel are both handled by AlarmSaveListener,
 * with codes 0 and 1.
 */
package org.soltetec.torque.alarms.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.DialogUtils;
import unnamed.PidEntry;
import unnamed.PidListAdapter;
import unnamed.PidSpinnerListener;
import unnamed.AlarmSaveListener;
import unnamed.Translator;
import unnamed.ThemeHelper;

/**
 * Sub-activity for setting up a single alarm
 */
public class AlarmEditor extends Activity {

	/**
	 * Built from the Torque class name plus ".alarms". It is read here to get the alarm being
	 * edited, and AlarmManagement reads the returned alarm with the same key.
	 */
	public static final String ALARM_EXTRA_KEY = Torque.class.getName() + ".alarms";
	public EditText nameInput, triggerValueInput;
	public TextView currentValueText;
	public Spinner alarmTypeSpinner, pidSpinner;
	public CheckBox higherPriorityCheckBox;
	public Button okButton, cancelButton;
	/**
	 * The order matters: onCreate maps alarm type codes 1 to 4 onto these indexes 0 to 3.
	 */
	public final String[] alarmTypes = {"Maximum", "Minimum", "Equal", "Not Equal"};
	// Set when an existing alarm is being edited
	public boolean editMode = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		AppState.initialize(getApplicationContext(), this);
		setTitle(Translator.translate("Alarm Editor"));
		setContentView(R.layout.alarmentry);
		currentValueText = (TextView) findViewById(R.id.alvaluetext);

		pidSpinner = (Spinner) findViewById(R.id.alpidmon);
		nameInput = (EditText) findViewById(R.id.alname);
		alarmTypeSpinner = (Spinner) findViewById(R.id.alalarmtype);
		triggerValueInput = (EditText) findViewById(R.id.altriggerval);
		higherPriorityCheckBox = (CheckBox) findViewById(R.id.afastercheckbox);

		((TextView) findViewById(R.id.alTextView02)).setText(Translator.translate("Alarm name"));
		((TextView) findViewById(R.id.alTextView51)).setText(Translator.translate("Sensor to monitor"));
		((TextView) findViewById(R.id.alTextView03)).setText(Translator.translate("Alarm Type"));
		((TextView) findViewById(R.id.alvaluetext)).setText(Translator.translate("Alarm Trigger Value"));
		((TextView) findViewById(R.id.afastercheckbox)).setText(Translator.translate("Higher priority checking"));

		nameInput.setSingleLine(true);
		triggerValueInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

		okButton = (Button) findViewById(R.id.alok);
		cancelButton = (Button) findViewById(R.id.alcancel);
		okButton.setText(Translator.translate("OK"));
		cancelButton.setText(Translator.translate("Cancel"));

		ArrayAdapter<String> alarmTypeListAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, alarmTypes);
		List<PID> pids = DialogUtils.getDefaultPids();
		PidListAdapter pidListAdapter = new PidListAdapter(this, null, false, null);
		pidListAdapter.ready = true;
		alarmTypeSpinner.setAdapter(alarmTypeListAdapter);

		pidSpinner.setAdapter(pidListAdapter);
		pidSpinner.setOnItemSelectedListener(new PidSpinnerListener(this, pidListAdapter));


		Intent intent = getIntent();
		PidEntry x = null;
		// Both the intent and its extras are checked for null, so a plain launch with no extras
		// leaves x null and opens in new-alarm mode.
		if (intent != null) {
			if (intent.getExtras() != null) {
				x = (PidEntry) intent.getExtras().get(ALARM_EXTRA_KEY);
			}
		}
		if (x != null) {
			// The name is locked while editing because AlarmManagement finds an existing alarm by
			// comparing names when the result comes back.
			nameInput.setEnabled(false);
			editMode = true;
			nameInput.setText(x.name);
			// The pid field holds the alarm type code, and code n selects spinner index n-1; for
			// example, 3 selects index 2, "Equal". Any other code leaves the spinner on its
			// current selection.
			if (x.pid == 1) {
				alarmTypeSpinner.setSelection(0); // Maximum
			} else if (x.pid == 2) {
				alarmTypeSpinner.setSelection(1); // Minimum
			} else if (x.pid == 3) {
				alarmTypeSpinner.setSelection(2); // Equal
			} else if (x.pid == 4) {
				alarmTypeSpinner.setSelection(3); // Not equal
			}
			higherPriorityCheckBox.setChecked(x.enabled);

			int cnt = 0;
			boolean found = false;
			// cnt tracks the position in pids and is used as the spinner index when an entry's key
			// equals the alarm's unit field.
			for (PID p : pids) {
				if (p.getKey().equals(x.unit)) {
					pidSpinner.setSelection(cnt);
					found = true;
					break;
				}
				cnt++;
			}

			// The fallback matches the PID's pid number against the alarm's order field. If
			// neither pass matches, the sensor spinner keeps its current selection.
			if (found == false) {
				// Try a different way
				cnt = 0;
				for (PID p : pids) {
					if (p.pid == x.order) {
						pidSpinner.setSelection(cnt);
						break;
					}
					cnt++;
				}
			}

			// Double.toString always adds a decimal part, so a stored 100 shows as "100.0".
			triggerValueInput.setText(Double.toString(x.value));
		} else {
			// The defaults for a new alarm are an empty name, type Maximum, trigger value 100 and
			// normal priority.
			nameInput.setText("");
			alarmTypeSpinner.setSelection(0);
			triggerValueInput.setText("100");
			higherPriorityCheckBox.setChecked(false);
		}
		// The same listener class serves both buttons; the second argument, 0 or 1, tells OK from
		// Cancel.
		okButton.setOnClickListener(new AlarmSaveListener(this, 0));
		cancelButton.setOnClickListener(new AlarmSaveListener(this,1));

	}

}
