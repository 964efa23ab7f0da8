/*
 * Feeds RollingAverage a series of samples and checks the average it returns after each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RollingAverageTest {
    @Test
    public void averagesTheLastFiftyFiniteSamples() {
        RollingAverage average = new RollingAverage();
        // The sum is evaluated left to right, adding 2, 4 and 6; only the last result counts:
        // (2+4+6)/3 = 4.
        assertEquals(4f, average.addSample(2) * 0 + average.addSample(4) * 0 + average.addSample(6), 0.001f);
        assertEquals(4f, average.addSample(Float.NaN), 0.001f);
        for (int i = 0; i < 50; i++) {
            average.addSample(10);
        }
        assertEquals(10f, average.addSample(10), 0.001f);
    }
}
