package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live values are kept with the time they came; a null value clears one. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Test
    public void aValueIsKeptWithItsTimeAndClearedByNull() {
        AppState.setPidValue(0x0d, 48.0);
        assertEquals(48.0, (Double) AppState.getPidValue(0x0d), 0.0);
        assertTrue(AppState.getValueTime(0x0d) > 0);
        assertEquals("48.0", AppState.formatValue(0x0d));

        AppState.setPidValue(0x0d, null);
        assertNull(AppState.getPidValue(0x0d));
        assertEquals(0L, AppState.getValueTime(0x0d));
        assertEquals("-", AppState.formatValue(0x0d));
        assertFalse(AppState.hasValue(0x0d));
    }

    @Test
    public void aRequestedPidIsWantedUntilItsValueComes() {
        AppState.requestPid(0x0b);
        assertTrue(AppState.isActive(0x0b));
        AppState.setPidValue(0x0b, 101.0);
        assertFalse(AppState.isActive(0x0b));
    }
}
