package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultRegistryTest {

    @Test
    public void launchesForAResultAndDeliversIt() {
        ComponentHost host = Robolectric.buildActivity(ComponentHost.class).setup().get();
        List<Object> results = new ArrayList<>();
        ActivityResultLauncher launcher = host.savedRegistry.register("pick", new PermissionResultContract(1), results::add);

        launcher.launch(new Intent(Intent.ACTION_PICK));

        assertEquals(launcher.requestCode, shadowOf(host).getNextStartedActivityForResult().requestCode);
        Intent data = new Intent().putExtra("picked", "file");
        assertTrue(host.savedRegistry.onActivityResult(launcher.requestCode, Activity.RESULT_OK, data));
        assertEquals(1, results.size());
        assertEquals("file", ((ActivityResult) results.get(0)).data.getStringExtra("picked"));
        // A request code the registry never issued is left to the activity.
        assertFalse(host.savedRegistry.onActivityResult(7, Activity.RESULT_OK, data));
    }

    @Test
    public void resultWithoutCallbackWaitsForRegistration() {
        ComponentHost host = Robolectric.buildActivity(ComponentHost.class).setup().get();
        ActivityResultLauncher first = host.savedRegistry.register("pick", new PermissionResultContract(1), r -> { });
        host.savedRegistry.keyToCallback.remove("pick");
        host.savedRegistry.onActivityResult(first.requestCode, Activity.RESULT_CANCELED, null);

        List<Object> results = new ArrayList<>();
        host.savedRegistry.register("pick", new PermissionResultContract(1), results::add);

        assertEquals(Activity.RESULT_CANCELED, ((ActivityResult) results.get(0)).resultCode);
    }
}
