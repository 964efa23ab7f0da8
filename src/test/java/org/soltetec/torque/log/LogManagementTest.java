package org.soltetec.torque.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;

import unnamed.ConnectedAdapter;
import unnamed.TrackLogger;

/**
 * File logging: engine speed chosen on the log PID screen is written, while connected to the
 * adapter stand-in, as a column of the CSV log that the dashboard's menu starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagementTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * Opens the log PID screen as Settings' "Select what to log" does, checks the named sensors in
     * its "Select what to log" dialog, presses OK and leaves the screen.
     */
    public static void logPids(String... names) {
        ActivityController<LogManagement> controller = Robolectric.buildActivity(LogManagement.class).setup();
        LogManagement screen = controller.get();
        screen.onMenuItemSelected(0, new RoboMenuItem(screen).setTitle(LogManagement.selectLogLabel));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, Arrays.asList(names).contains(((PID) list.getItemAtPosition(i)).name));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    public void writesTheLoggedPidToTheCsvLog() throws Exception {
        adapter = new ConnectedAdapter("P0301");
        logPids("Engine RPM");
        Torque dashboard = adapter.open(Torque.class);
        dashboard.onMenuItemSelected(0, new RoboMenuItem(dashboard).setTitle(Torque.MENU_START_LOGGING));
        Thread.sleep(3500);
        dashboard.onMenuItemSelected(0, new RoboMenuItem(dashboard).setTitle(Torque.MENU_STOP_LOGGING));

        File[] logs = TrackLogger.getLogDirectory().listFiles((dir, name) -> name.endsWith(".csv"));
        List<String> lines = Files.readAllLines(logs[0].toPath());
        String header = lines.stream().filter(line -> line.startsWith("GPS Time")).reduce((a, b) -> b).get();
        assertTrue(header, header.endsWith("Engine RPM(rpm)"));
        String[] last = lines.get(lines.size() - 1).split(",");
        double value = Double.parseDouble(last[last.length - 1]);
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
    }
}
