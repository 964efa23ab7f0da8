package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vehicle profile is saved to its file and read back; an unknown file gives none. */
@RunWith(RobolectricTestRunner.class)
public class VehicleProfileTest {

    @Test
    public void aSavedProfileIsReadBack() {
        AndroidUtils.appContext = RuntimeEnvironment.getApplication();
        VehicleProfile p = new VehicleProfile();
        p.name = "Estate";
        p.weight = 1650f;
        p.maxRpm = 5800;
        p.settings.setProperty("plugin_gauge", "on");
        p.save();

        VehicleProfile back = VehicleProfile.fromFile(p.fileName);
        assertEquals("Estate", back.name);
        assertEquals(1650f, back.weight, 0f);
        assertEquals(5800, back.maxRpm);
        assertEquals("on", back.settings.getProperty("plugin_gauge"));
        assertFalse(back.missingVehicleDetails);
        assertEquals(p.fileName, VehicleProfile.findByName("Estate").fileName);
        assertNull(VehicleProfile.fromFile("none"));
    }
}
