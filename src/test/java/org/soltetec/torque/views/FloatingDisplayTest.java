package org.soltetec.torque.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;

import unnamed.ConnectedAdapter;
import unnamed.DisplayEntry;
import unnamed.FloatingDisplayManager;
import unnamed.MenuEntry;

/**
 * "Add display" on the floating dashboard: a digital display of vehicle speed (0x0D), picked
 * through the type, sensor and size lists, opens its own window and shows the speed the app
 * reads from the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDisplayTest {

    /** Taps the first row of the latest dialog's list that the test accepts. */
    static void pick(Predicate<Object> row) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (row.test(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    @Test
    public void anAddedDisplayShowsItsSensorsValue() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        FloatingDash dash = Robolectric.buildService(FloatingDash.class).create().get();
        ((MenuEntry) dash.getDropDownItems().get(0)).action.run();
        pick(Torque.DIGITAL_DISPLAY_LABEL::equals);
        pick(pid -> ((PID) pid).pid == 0x0D);
        pick(Torque.SIZE_MEDIUM_LABEL::equals);

        FloatingDisplay service = Robolectric.buildService(FloatingDisplay.class).create().get();
        Intent started;
        for (int n = 1; (started = FloatingDashTest.nextStarted(FloatingDisplay.class)) != null; n++) {
            service.onStartCommand(started, 0, n);
        }
        shadowOf(Looper.getMainLooper()).idle();
        DisplayEntry entry = (DisplayEntry) FloatingDisplayManager.snapshotEntries().get(0);
        assertTrue(ConnectedAdapter.waitFor(() -> entry.widget.value > 0, 5000));
        FloatingDisplayManager.closeAll();
        adapter.close();
    }
}
