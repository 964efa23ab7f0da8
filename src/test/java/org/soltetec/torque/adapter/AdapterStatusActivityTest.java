package org.soltetec.torque.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectedAdapter;

/** Adapter Status fills its rows from the connection to the adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdapterStatusActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void rowsShowTheLinkProtocolEcuAndVin() throws Exception {
        adapter = new ConnectedAdapter("P0301");

        AdapterStatusActivity status = adapter.open(AdapterStatusActivity.class);
        ConnectedAdapter.waitFor(() -> !status.vinStatus.detail.equals("Unknown"), 2000);
        assertTrue(status.connectionStatus.detail, status.connectionStatus.detail.contains("127.0.0.1:" + adapter.getLocalPort()));
        assertEquals("ISO 15765-4 CAN (11 bit ID, 500 Kbaud)", status.protocolStatus.detail);
        assertEquals("7e8", status.ecuStatus.detail);
        assertEquals("1SIM0000000000042", status.vinStatus.detail);
    }
}
