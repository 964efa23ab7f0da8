package org.soltetec.torque.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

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

    @Test
    public void aTimeOfOverAnHourShowsItsHours() {
        Readout readout = new Readout();
        readout.setTitle("s");
        readout.setValue(3605.5, 1L);
        readout.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("01:00:05", readout.valueText);
    }
}
