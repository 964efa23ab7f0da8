package org.soltetec.torque.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;
import unnamed.VehicleProfile;

/**
 * The vehicle editor: a new profile filled in and saved is written, read back by name and becomes
 * the vehicle in use.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void aNewProfileIsSavedAndSelected() throws Exception {
        ProfileActivity editor = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        editor.profileNameEdit.setText("Estate");
        editor.maxRpmEdit.setText("5800");
        editor.displacementEdit.setText("2.0");
        editor.saveButton.performClick();   // saves on a thread of its own
        long end = System.currentTimeMillis() + 5000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(editor.isFinishing());
        VehicleProfile saved = VehicleProfile.findByName("Estate");
        assertEquals(5800, saved.maxRpm);
        assertEquals(2.0f, saved.displacement, 0f);
        assertEquals(saved.fileName, AppState.getVehicleProfile().fileName);
    }
}
