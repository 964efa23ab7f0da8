package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Values are converted between the units a sensor gives and those the settings ask for. */
public class UnitConverterTest {

    @Test
    public void convertsBetweenMetricAndImperial() {
        assertEquals(62.137, UnitConverter.convert("km/h", "mph", 100), 0.001);
        assertEquals(212.0, UnitConverter.convert("\u00b0C", "\u00b0F", 100), 0.001);
        assertEquals(14.504, UnitConverter.convert("bar", "psi", 1), 0.001);
        // A pair it cannot convert leaves the value as it is.
        assertEquals(7.0, UnitConverter.convert("rpm", "mph", 7), 0.0);
    }

    @Test
    public void aUnitWrittenAsCIsCelsius() {
        // getDisplayUnit shows a sensor in "C" in degrees Fahrenheit when Celsius is off.
        assertEquals(212.0, UnitConverter.convert("C", "\u00b0F", 100), 0.001);
    }
}
