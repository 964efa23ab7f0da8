package org.soltetec.torque;

import static org.junit.Assert.assertTrue;
import static org.soltetec.torque.TorqueDashboardTest.addDisplay;
import static org.soltetec.torque.TorqueDashboardTest.texts;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.widgets.EcoWidget;

import unnamed.AppState;
import unnamed.ConnectedAdapter;

/** Realtime Information's Eco Warrior display rates the driving by the engine load while the car moves. */
@RunWith(RobolectricTestRunner.class)
public class TorqueEcoWarriorTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void theTitleFollowsTheEngineLoadWhileDriving() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        EcoWidget eco = (EcoWidget) addDisplay(torque, Torque.ECO_WARRIOR_LABEL, 0);
        // The least and most engine load (%) the stand-in reports meanwhile, as it drives.
        double[] loads = {100, 0};
        ConnectedAdapter.waitFor(() -> {
            if (AppState.peekValue(4) instanceof Double) {
                loads[0] = Math.min(loads[0], (Double) AppState.peekValue(4));
                loads[1] = Math.max(loads[1], (Double) AppState.peekValue(4));
            }
            return !texts(eco).contains("Waiting for vehicle to move");
        }, 10000);
        // Eight titles over 0 to 100 % load: the title of an average of those loads.
        List<String> titles = Arrays.asList(eco.driverTitles).subList((int) (loads[0] * .08), (int) (loads[1] * .08) + 1);
        assertTrue(texts(eco) + " for loads " + Arrays.toString(loads), texts(eco).stream().anyMatch(titles::contains));
    }
}
