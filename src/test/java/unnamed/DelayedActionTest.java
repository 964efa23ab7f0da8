package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.soltetec.torque.landing.FrontPage;

@RunWith(RobolectricTestRunner.class)
public class DelayedActionTest {
    @Test
    public void modeEightClosesTheDialogThatWaitedForPendingData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("waiting").create();
        dialog.show();
        FrontPage.pendingDialog = dialog;

        new DelayedAction(8).run();

        assertFalse(dialog.isShowing());
        assertNull(FrontPage.pendingDialog);
    }
}
