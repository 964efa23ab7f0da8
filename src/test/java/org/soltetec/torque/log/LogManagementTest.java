package org.soltetec.torque.log;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;

import unnamed.ConnectedAdapter;
import unnamed.TrackLogger;
import unnamed.UserPath;

/**
 * File logging: engine speed chosen in Settings' "Select what to log" is written, while connected
 * to the adapter stand-in, as a column of the CSV log that the dashboard's menu starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagementTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * From the screen's Settings, "Select what to log": the log PID screen's "Select what to log"
     * dialog, the named sensors checked, OK, and the screen left.
     */
    public static void logPids(Activity from, String... names) {
        LogManagement screen = UserPath.setting(from, LogManagement.class, "Data Logging & Upload", "Select what to log");
        UserPath.menu(screen, LogManagement.selectLogLabel);
        for (String name : names) {
            UserPath.tapInDialog(name);
        }
        UserPath.press(DialogInterface.BUTTON_POSITIVE);
        UserPath.leave(screen, null);
    }

    static List<String> log() {
        File[] logs = TrackLogger.getLogDirectory().listFiles((dir, name) -> name.endsWith(".csv"));
        try {
            return logs.length == 0 ? List.of() : Files.readAllLines(logs[0].toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void writesTheLoggedPidToTheCsvLog() throws Exception {
        adapter = new ConnectedAdapter("P0301");
        logPids(adapter.page, "Engine RPM");
        Torque dashboard = adapter.open(Torque.class);
        UserPath.menu(dashboard, Torque.MENU_START_LOGGING);
        // The header, then rows a second apart.
        assertTrue(ConnectedAdapter.waitFor(() -> log().size() >= 3, 5000));
        UserPath.menu(dashboard, Torque.MENU_STOP_LOGGING);

        List<String> lines = log();
        String header = lines.stream().filter(line -> line.startsWith("GPS Time")).reduce((a, b) -> b).get();
        assertTrue(header, header.endsWith("Engine RPM(rpm)"));
        String[] last = lines.get(lines.size() - 1).split(",");
        double value = Double.parseDouble(last[last.length - 1]);
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
    }
}
