/*
 * Registers a fake activity for the plugin action with Robolectric's package manager. It then
 * builds the start page and waits until the page flags its icons ready. Only after that does it
 * build the plugin list and check the rows in its adapter. The registration must come before the
 * start page is built, and the wait must come before the plugin list, or the list is read before
 * the plugin is known.
 */
package org.soltetec.torque.pluginlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.landing.FrontPage;

import unnamed.PageEntry;

/**
 * The plugin list shows each installed plugin found by the start page, then the entry that opens
 * the plugin web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginViewTest {

    @Test
    public void listsTheInstalledPluginsAndTheMorePluginsEntry() throws Exception {
        ResolveInfo plugin = new ResolveInfo();
        plugin.activityInfo = new ActivityInfo();
        plugin.activityInfo.packageName = "com.example.fuelplugin";
        plugin.activityInfo.name = "com.example.fuelplugin.Main";
        plugin.activityInfo.applicationInfo = new ApplicationInfo();
        plugin.activityInfo.applicationInfo.packageName = "com.example.fuelplugin";
        plugin.nonLocalizedLabel = "Fuel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("org.soltetec.torque.ACTIVITY_PLUGIN"), plugin);
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        // Polls for at most 20 seconds: each pass runs the main looper's queued tasks, then sleeps
        // 50 ms so background threads can post more work. On timeout the loop simply ends and the
        // test goes on to its assertions.
        long end = System.currentTimeMillis() + 20000;
        while (!page.iconsReady && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        PluginView view = Robolectric.buildActivity(PluginView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Vector<PageEntry> items = (Vector<PageEntry>) view.pluginAdapter.items;
        assertEquals(2, items.size());
        // The row's target is expected to be the package name plus PluginActivity, not the
        // activity name registered above.
        assertEquals("com.example.fuelplugin.PluginActivity", items.get(0).target);
        // The closing row is the adapter's own second object, checked by identity rather than
        // equality.
        assertSame(view.pluginAdapter.second, items.get(1));
    }
}
