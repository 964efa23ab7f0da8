package org.soltetec.torque.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.soltetec.torque.Torque;

import unnamed.ConnectedAdapter;
import unnamed.FloatingWindow;

/**
 * With the dashboard plugin installed, "Make external dashboard" on the dashboard's menu opens the
 * floating dashboard's setup window over other apps.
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
        adapter.close();
    }
}
