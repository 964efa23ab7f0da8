package org.soltetec.torque.alarms.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.soltetec.torque.pid.PID;

import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.PidRegistry;
import unnamed.TripRecorder;

/**
 * An alarm set up in the editor on a PID (maximum 100) is kept by the alarm manager and fires when
 * the PID reads 150: the alarm monitor lists it and broadcasts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagementTest {

    @Test
    public void anAlarmFiresWhenItsPidCrossesTheThreshold() {
        AppState.initialize(RuntimeEnvironment.getApplication(), null);
        // As the main screen does at start.
        if (AppState.tripRecorder == null) AppState.tripRecorder = new TripRecorder();
        AlarmMonitor.startMonitor();
        PID boost = new PID(0x22F40C);
        boost.setName("Boost");
        boost.key = "boost-key";
        boost.category = "kPa";
        PidRegistry.addPid(boost);
        try {
            AlarmEditor editor = Robolectric.buildActivity(AlarmEditor.class).setup().get();
            editor.nameInput.setText("Boost high");
            for (int i = 0; i < editor.pidSpinner.getCount(); i++) {
                if (editor.pidSpinner.getItemAtPosition(i) == boost) editor.pidSpinner.setSelection(i);
            }
            editor.triggerValueInput.setText("100");
            editor.okButton.performClick();
            assertEquals(1, shadowOf(editor).getResultCode());

            ActivityController<AlarmManagement> manager = Robolectric.buildActivity(AlarmManagement.class).setup();
            manager.get().onActivityResult(12, 1, shadowOf(editor).getResultIntent());
            manager.pause();

            boost.setValue(150.0);
            AlarmMonitor.checkAlarms();
            assertTrue(AlarmMonitor.triggeredAlarms.contains(PidRegistry.getListeners()[0]));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent alarm = sent.get(sent.size() - 1);
            assertEquals("org.soltetec.torque.ALARM_TRIGGERED", alarm.getAction());
            assertEquals("Boost high", alarm.getStringExtra("ALARM_NAME"));
            assertEquals(150.0, alarm.getDoubleExtra("CURRENT_VALUE", 0), 0);
        } finally {
            PidRegistry.removePid(boost);
            PidRegistry.listeners.clear();
            PidRegistry.listenerArray = null;
        }
    }
}
