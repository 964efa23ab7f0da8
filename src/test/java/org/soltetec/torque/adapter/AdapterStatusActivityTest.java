package org.soltetec.torque.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * Adapter Status fills its rows from the connection to the adapter stand-in and from Settings'
 * "Faster communication".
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
        UserPath.menu(adapter.page, Torque.MENU_SETTINGS);
        // The menu only records a start intent, so the settings activity is built from it here.
        TorqueSettings settings = ConnectedAdapter.started(adapter.page, TorqueSettings.class);
        UserPath.tap(settings.getListView(), "OBD2 Adapter Settings");
        UserPath.tapInDialog("Faster communication");
        // Settings is left before Adapter Status opens, so the status screen's baud row reads
        // "Yes" rather than the default.
        UserPath.leave(settings, null);

        AdapterStatusActivity status = adapter.open(AdapterStatusActivity.class);
        // The wait's result is not asserted, so a VIN that stays "Unknown" past 2 s shows up as
        // the VIN assertion failing.
        ConnectedAdapter.waitFor(() -> !status.vinStatus.detail.equals("Unknown"), 2000);
        assertTrue(status.connectionStatus.detail, status.connectionStatus.detail.contains("127.0.0.1:" + adapter.getLocalPort()));
        assertEquals("ISO 15765-4 CAN (11 bit ID, 500 Kbaud)", status.protocolStatus.detail);
        assertEquals("7e8", status.ecuStatus.detail);
        assertEquals("1SIM0000000000042", status.vinStatus.detail);
        assertEquals("Yes", status.baudStatus.detail);
    }
}
