package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.pid.PID;

/**
 * Decoding what the adapter answers: a mode 01 reply into a PID value, a supported-PID bitmap, a
 * VIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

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
