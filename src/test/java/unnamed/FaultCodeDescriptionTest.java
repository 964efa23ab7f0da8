package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fault-code descriptions come from the make's table; a code no table holds gets the "unknown"
 * notice, never the text "null".
 */
@RunWith(RobolectricTestRunner.class)
public class FaultCodeDescriptionTest {

    @Test
    public void codeOfTheMakesTableIsDescribed() {
        assertEquals("Fuel Pressure Solenoid.", FaultCodeParser.describeFaultCode("p1105", 13, false));
    }

    @Test
    public void codeMissingFromTheMakesTableIsUnknown() {
        assertEquals(Translator.translate("Unknown code - More information may be available on the web"),
                FaultCodeParser.describeFaultCode("P1999", 1, false));
    }
}
