/*
 * Adds three status displays to the dashboard through the app's own add-display path and waits
 * until each has drawn its labels. It then checks the status text that follows each monitor's
 * label against what the connected adapter's ECU reports. The statuses helper reads each status by
 * its position in the list of strings the display drew, so it depends on the status being drawn
 * right after its label.
 */
package org.soltetec.torque.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.soltetec.torque.TorqueDashboardTest.texts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueDashboardTest;

import unnamed.ConnectedAdapter;

/** Realtime Information's status displays show the status the adapter stand-in's ECU reports. */
@RunWith(RobolectricTestRunner.class)
public class StatusDisplaysTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The status the display draws after each monitor's name. */
    static List<String> statuses(Widget w, String... names) {
        // texts returns the strings the widget drew, in drawing order. For "Catalyst" the loop
        // looks up "Catalyst:" and takes the next entry, so from ["Catalyst:", "Incomplete"] it
        // returns "Incomplete".
        List<String> t = texts(w), statuses = new ArrayList<>();
        for (String name : names) {
            statuses.add(t.get(t.indexOf(name + ":") + 1));
        }
        return statuses;
    }

    @Test
    public void monitorAndFuelDisplaysShowTheEcuStatus() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        Widget cycle = TorqueDashboardTest.addDisplay(torque, Torque.DRIVE_CYCLE_LABEL, 0);
        Widget sinceClear = TorqueDashboardTest.addDisplay(torque, Torque.EMISSION_MONITORS_LABEL, 0);
        Widget fuel = TorqueDashboardTest.addDisplay(torque, Torque.FUEL_STATUS_LABEL, 0);
        // The result of waitFor is not asserted here. If the 10 s limit passes, the assertions
        // below report which status differs.
        ConnectedAdapter.waitFor(() -> texts(cycle).contains("Catalyst:") && texts(sinceClear).contains("Catalyst:")
                && texts(fuel).contains("using O2"), 10000);
        // 01 41: misfire and fuel system complete, the catalyst not yet; 01 01: spark, all complete.
        assertEquals(Arrays.asList("Complete", "Complete", "Incomplete", "Not avail"),
                statuses(cycle, "Misfire", "Fuel System", "Catalyst", "Heated Catalyst"));
        assertEquals(Arrays.asList("Complete", "Spark", "Complete", "Not avail"),
                statuses(sinceClear, "Misfire", "System Type", "Catalyst", "Heated Catalyst"));
        // 01 03: closed loop.
        assertTrue(texts(fuel).toString(), texts(fuel).containsAll(Arrays.asList("Closed loop", "using O2")));
    }
}
