package org.soltetec.torque.log;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.TrackLogger;

/**
 * File logging: engine speed chosen on the log PID screen is written, while connected to the
 * adapter stand-in, as a column of the CSV log.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagementTest {

    ServerSocket adapter;
    ConnectionState link = new ConnectionState();

    @After
    public void tearDown() throws Exception {
        FrontPage.setFileLogging(false);
        link.close();
        adapter.close();
    }

    @Test
    public void writesTheLoggedPidToTheCsvLog() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301"));
        Robolectric.buildActivity(Torque.class).setup();   // the dashboard makes the file logger
        ActivityController<LogManagement> screen = Robolectric.buildActivity(LogManagement.class).setup();
        AppState.preferences.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        ConnectionState.connect(link);   // its poller answers the PIDs asked for
        assertTrue(link.isConnected());

        PID rpm = new PID(0x0c);
        rpm.setMode(1);
        rpm.setName("Engine RPM");
        rpm.setEnabled(false);   // as the PID picker lists it
        screen.get().pidAdapter.addPid(rpm, true);
        screen.pause();          // the chosen PIDs go to the registry
        FrontPage.setFileLogging(true);
        Thread.sleep(3500);
        FrontPage.setFileLogging(false);

        File log = new File(TrackLogger.logDir, "trackLog-" + new SimpleDateFormat("yyyy-MMM-dd_HH-mm-ss").format(AppState.sessionStart) + ".csv");
        List<String> lines = Files.readAllLines(log.toPath());
        String header = lines.stream().filter(line -> line.startsWith("GPS Time")).reduce((a, b) -> b).get();
        assertTrue(header, header.endsWith("Engine RPM"));
        String[] last = lines.get(lines.size() - 1).split(",");
        double value = Double.parseDouble(last[last.length - 1]);
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
    }
}
