package org.soltetec.torque.graphing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.data.LineDataSet;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.soltetec.torque.graphing.charts.TLineChart;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;

/**
 * The graphing screen connected to the adapter stand-in: engine speed picked for the line chart,
 * and while logging each new reading becomes a point of its line.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    ServerSocket adapter;
    ConnectionState link = new ConnectionState();

    @After
    public void tearDown() throws Exception {
        link.close();
        adapter.close();
    }

    @Test
    public void graphsTheEngineSpeedReadFromTheAdapter() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301"));
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        AppState.preferences.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        ConnectionState.connect(link);   // its poller answers the PIDs asked for
        assertTrue(link.isConnected());

        AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
        setup.findViewById(R.id.xpidsadd).performClick();   // the sensor picker for the X axis
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup custom = (ViewGroup) picker.findViewById(android.R.id.custom);
        ListView sensors = (ListView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < sensors.getCount(); i++) {
            sensors.setItemChecked(i, ((PID) sensors.getItemAtPosition(i)).pid == 0x0c);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x0c, ((PID) graph.xPids.get(0)).pid);
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        graph.onMenuItemSelected(0, new RoboMenuItem(graph).setTitle(GraphActivity.startStopLabel));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        graph.logTimer.cancel();

        LineDataSet line = ((TLineChart) graph.currentChart).chart.getData().getDataSetByIndex(0);
        assertTrue("points " + line.entries.size(), line.entries.size() >= 2);
        float value = line.entries.get(line.entries.size() - 1).value;
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
    }
}
