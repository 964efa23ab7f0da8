package org.soltetec.torque.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital display shows its value with as many decimals as the span of its range allows:
 * none over a span above 5000, two when the maximum the user set narrows it below 0.3.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadoutTest {

    @Test
    public void theDecimalsFollowTheSpanOfTheRange() {
        Readout readout = new Readout();
        readout.defaultMin = 0;
        readout.defaultMax = 8000;
        readout.setValue(1234.56, 1L);
        assertEquals("1235", readout.valueString);

        readout.setFixedMax(0.2F, false);
        readout.setValue(0.1234, 2L);
        assertEquals("0.12", readout.valueString);
    }
}
