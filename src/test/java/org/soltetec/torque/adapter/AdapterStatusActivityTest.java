package org.soltetec.torque.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;

import unnamed.ConnectedAdapter;

/**
 * Adapter Status fills its rows from the connection to the adapter stand-in and from Settings'
 * adapter options.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterStatusActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void rowsShowTheLinkProtocolEcuVinAndFasterCommunication() throws Exception {
        adapter = new ConnectedAdapter("P0301");
        RoboMenu menu = new RoboMenu(adapter.page);
        adapter.page.onCreateOptionsMenu(menu);
        adapter.page.onMenuItemSelected(0, menu.findMenuItem(Torque.MENU_SETTINGS));
        ActivityController<TorqueSettings> settings = Robolectric.buildActivity(TorqueSettings.class,
                shadowOf(adapter.page).getNextStartedActivity()).setup();
        settings.get().fasterCommPref.setChecked(true);
        settings.pause();

        AdapterStatusActivity status = adapter.open(AdapterStatusActivity.class);
        ConnectedAdapter.waitFor(() -> !status.vinStatus.detail.equals("Unknown"), 2000);
        assertTrue(status.connectionStatus.detail, status.connectionStatus.detail.contains("127.0.0.1:" + adapter.getLocalPort()));
        assertEquals("ISO 15765-4 CAN (11 bit ID, 500 Kbaud)", status.protocolStatus.detail);
        assertEquals("7e8", status.ecuStatus.detail);
        assertEquals("1SIM0000000000042", status.vinStatus.detail);
        assertEquals("Yes", status.baudStatus.detail);
    }
}
