package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportTaskTest {

    @Test
    public void showsEachImportedPidInTheDialogAndSkipsBusyMessagesTooCloseTogether() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        // MenuActionTask builds the CSV import's progress reporter (mode 1) around its dialog.
        ImportTask task = (ImportTask) new MenuActionTask(null, dialog, null, 1).target;

        task.publishProgress("Boost", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Importing data: Boost", shadowOf(dialog).getMessage().toString());

        task.publishProgress("Oil temp", true);
        task.publishProgress("Fuel rate", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Importing data: Oil temp", shadowOf(dialog).getMessage().toString());
    }
}
