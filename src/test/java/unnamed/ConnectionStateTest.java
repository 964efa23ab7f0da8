package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;

/**
 * Decoding what the adapter answers: the built-in sensors the dashboard asks for, a mode 01 reply
 * into a PID value, a supported-PID bitmap, a VIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

    @Test
    public void theDashboardGetsO2VoltageAndCatalystTemperatureFromTheAdapter() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        try {
            adapter.open(Torque.class);
            long since = System.currentTimeMillis();
            // As a display on each sensor asks for its value (GaugeUpdateTask).
            AppState.requestPid(0x14);
            AppState.requestPid(0x3c);
            assertTrue(ConnectedAdapter.waitFor(() -> AppState.getValueTime(0x14) > since && AppState.getValueTime(0x3c) > since, 5000));
            double volts = (Double) AppState.getPidValue(0x14);
            double catalyst = (Double) AppState.getPidValue(0x3c);
            // The stand-in's sensor switches between 0.05 and 0.85 V; its catalyst is at 400 to 700 C.
            assertTrue("O2 " + volts, volts >= 0.05 && volts <= 0.85);
            assertTrue("catalyst " + catalyst, catalyst >= 400 && catalyst <= 700);
        } finally {
            adapter.close();
        }
    }

    @Test
    public void theResponseParserPutsAReplyIntoItsPid() {
        ConnectionState st = new ConnectionState();
        ResponseParser parser = new ResponseParser(st, null, null);
        PID rpm = new PID(0x0c);
        parser.parseEcuResponse(rpm, new String[] {"41 0C 1A F8"}, -1);
        assertEquals(1726.0, rpm.value, 0.001);

        PID speed = new PID(0x0d);
        parser.parseEcuResponse(speed, new String[] {"NO DATA"}, -1);
        assertNull(speed.value);

        // A freeze frame (mode 02) reply goes to the PID number with 0xFC0000 set, as a Float.
        parser.parseEcuResponse(null, new String[] {"42 0C 00 1A F8"}, -1);
        assertEquals(1726.0f, (Float) AppState.getPidValue(0x0c | 0xfc0000), 0.001f);
    }

    @Test
    public void theBitmapTellsWhichPidsTheEcuSupports() {
        ConnectionState st = new ConnectionState();
        // 0xBE = 1011 1110: PIDs 01, 03, 04, 05, 06, 07 of the first byte.
        st.registerSupportedPids(0x00, "BE1FA813", 0, "");
        assertTrue(st.isPidSupported(0x01, 0));
        assertFalse(st.isPidSupported(0x02, 0));
        assertTrue(st.isPidSupported(0x0c, 0));
        assertTrue(st.isPidSupported(0x20, 0));
        assertFalse(st.isPidSupported(0x21, 0));
    }

    @Test
    public void aVinInHexBecomesText() {
        assertEquals("1SIM0000000000042", ConnectionState.decodeId("31 53 49 4D 30 30 30 30 30 30 30 30 30 30 30 34 32"));
    }

}
