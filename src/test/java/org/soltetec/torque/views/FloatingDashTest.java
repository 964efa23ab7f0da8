package org.soltetec.torque.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.pid.PID;

import unnamed.ConnectedAdapter;
import unnamed.DisplayEntry;
import unnamed.FloatingDisplayManager;
import unnamed.FloatingWindow;
import unnamed.MenuEntry;

/**
 * With the dashboard plugin installed, "Make external dashboard" on the dashboard's menu opens the
 * floating dashboard's setup window over other apps, and its "Add display" opens a display of the
 * sensor picked, showing the value the app reads from the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDashTest {

    /** The next service the app started of the given class. */
    static Intent nextStarted(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void withThePluginTheExternalDashboardOpens() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "org.soltetec.torquedashboardplugin";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        ConnectedAdapter adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        RoboMenu menu = new RoboMenu(torque);
        torque.onPrepareOptionsMenu(menu);
        torque.onMenuItemSelected(0, menu.findMenuItem(Torque.MENU_MAKE_EXTERNAL_DASHBOARD));

        FloatingDash dash = Robolectric.buildService(FloatingDash.class).create().get();
        dash.onStartCommand(nextStarted(FloatingDash.class), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        FloatingWindow window = dash.getWindow(FloatingDash.openWindowId);
        assertTrue(window.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.getLayoutParams().type);

        // Its "Add display": a digital display of the vehicle speed opens in a window of its own.
        ((MenuEntry) dash.getDropDownItems().get(0)).action.run();
        pick(Torque.DIGITAL_DISPLAY_LABEL::equals);
        pick(pid -> ((PID) pid).pid == 0x0D);
        pick(Torque.SIZE_MEDIUM_LABEL::equals);
        FloatingDisplayTest.serve(Robolectric.buildService(FloatingDisplay.class).create().get());
        DisplayEntry entry = (DisplayEntry) FloatingDisplayManager.snapshotEntries().get(0);
        // The stand-in drives at 0 to 72 km/h.
        assertTrue(ConnectedAdapter.waitFor(() -> entry.widget.valueTime > 0, 5000));
        assertTrue("speed " + entry.widget.value, entry.widget.value >= 0 && entry.widget.value <= 72);
        FloatingDisplayManager.closeAll();
        adapter.close();
    }

    /** Taps the first row of the floating dashboard's latest list that the test accepts. */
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
}
