package org.soltetec.torque.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;
import unnamed.VehicleProfile;

/**
 * The vehicle editor: a new profile filled in and saved is written, read back by name and becomes
 * the vehicle in use; opened again it shows the saved values, and an edit is saved over it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** Presses Save, which saves on a thread of its own and then closes the editor. */
    public static void save(ProfileActivity editor) throws InterruptedException {
        editor.saveButton.performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewProfileIsSavedSelectedAndEdited() throws Exception {
        ProfileActivity editor = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        editor.profileNameEdit.setText("Estate");
        editor.maxRpmEdit.setText("5800");
        editor.displacementEdit.setText("2.0");
        save(editor);

        VehicleProfile saved = VehicleProfile.findByName("Estate");
        assertEquals(5800, saved.maxRpm);
        assertEquals(2.0f, saved.displacement, 0f);
        assertEquals(saved.fileName, AppState.getVehicleProfile().fileName);

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("vehicleFile", saved.fileName);
        editor = Robolectric.buildActivity(ProfileActivity.class, edit).setup().get();
        assertEquals("Estate", editor.profileNameEdit.getText().toString());
        editor.maxRpmEdit.setText("6200");
        save(editor);
        assertEquals(6200, VehicleProfile.findByName("Estate").maxRpm);
        assertEquals(6200, AppState.getVehicleProfile().maxRpm);
    }
}
