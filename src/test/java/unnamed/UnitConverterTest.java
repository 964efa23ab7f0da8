package unnamed;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values shown in the units the preferences ask for. */
@RunWith(RobolectricTestRunner.class)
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
    public void theMilesPreferenceChoosesTheSpeedUnit() {
        AppState.preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppState.preferences.edit().putBoolean("mphPref", true).commit();
        assertEquals("mph", UnitConverter.getDisplayUnit("km/h"));
        AppState.preferences.edit().putBoolean("mphPref", false).commit();
        assertEquals("km/h", UnitConverter.getDisplayUnit("km/h"));
    }
}
