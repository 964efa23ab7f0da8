package org.soltetec.torque.pid;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;

import unnamed.ConnectedAdapter;
import unnamed.PidRegistry;
import unnamed.UserPath;

/**
 * A custom PID added in the editor (request 010D, equation A+1000) joins the app's PIDs when the
 * PID list is left, is polled from the adapter stand-in and has its equation applied to the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PIDEditorTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** From the screen's Settings, "Manage extra PIDs/Sensors": a PID asking 010D, its equation A+1000. */
    public static void addSpeedPlus1000(Activity from) {
        addPid(from, "Speed plus 1000", "010D", "A+1000", "km/h");
    }

    /** Adds a custom PID through Settings' Manage extra PIDs/Sensors, and leaves the screens. */
    public static void addPid(Activity from, String name, String pid, String equation, String unit) {
        PIDManagement management = UserPath.setting(from, PIDManagement.class, "Manage extra PIDs/Sensors");
        UserPath.menu(management, PIDManagement.addCustomPidLabel);
        UserPath.press(DialogInterface.BUTTON_POSITIVE);   // the caution notice
        PIDEditor editor = ConnectedAdapter.started(management, PIDEditor.class);
        editor.fullNameField.setText(name);
        editor.shortNameField.setText("Spd");
        editor.pidField.setText(pid);
        editor.equationField.setText(equation);
        editor.unitField.setText(unit);
        editor.minValField.setText("0");
        editor.maxValField.setText("2000");
        editor.minRefreshDelayField.setText("0");
        editor.okButton.performClick();
        UserPath.leave(editor, management);
        UserPath.leave(management, null);
    }

    @Test
    public void customPidEquationIsAppliedToTheAdaptersReply() throws Exception {
        adapter = new ConnectedAdapter();
        addSpeedPlus1000(adapter.open(Torque.class));

        PID pid = null;
        for (PID p : PidRegistry.getPids()) {
            if ("Speed plus 1000".equals(p.name)) pid = p;
        }
        PID added = pid;
        assertTrue(ConnectedAdapter.waitFor(() -> added.getValue(true) != null, 5000));
        double value = added.getValue(true);
        // The stand-in's speed is 0 to 72 km/h.
        assertTrue("value " + value, value >= 1000 && value <= 1072);
    }
}
