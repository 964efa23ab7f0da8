package org.soltetec.torque.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;
import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.MeterTheme;
import unnamed.ThemeManager;

/**
 * The theme manager lists its import entries and the themes of the theme server stand-in, and a
 * theme zip picked from the device or downloaded from the list becomes the theme in use.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagementTest {

    /** Opens the day theme's manager, taps "Import from zip file..." and picks the file. */
    static void importZip(File zip) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ThemeManagement.class).putExtra("type", "day");
        ThemeManagement screen = Robolectric.buildActivity(ThemeManagement.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Vector items = (Vector) screen.themeAdapter.items;
        int entry = IntStream.range(0, items.size()).filter(i -> items.get(i) == screen.importZipItem).findFirst().getAsInt();
        screen.onListItemClick(screen.getListView(), null, entry, entry);
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedThemeZipIsInstalledAndApplied() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("properties.txt"));
            out.write("globalFontScale=1.5\n".getBytes("UTF-8"));
            out.closeEntry();
        }
        importZip(zip);

        assertTrue(new File(ThemeManager.getThemeDir("day"), "properties.txt").exists());
        assertEquals(1.5f, AppState.currentMeterTheme.globalFontScale, 0f);
        assertEquals("Theme changed", ShadowToast.getTextOfLatestToast());
    }

    /** The old theme goes before the zip is read, so a corrupt one falls back to the default theme. */
    @Test
    public void aFileThatIsNoZipEndsInTheCorruptThemeMessage() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.zip");
        Files.write(zip.toPath(), "not a zip".getBytes());
        importZip(zip);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" - corrupt zip. Try downloading again."));
        assertEquals(1f, AppState.currentMeterTheme.globalFontScale, 0f);
    }

    @Test
    public void listsTheServersThemesAndInstallsThePickedOne() throws Exception {
        ThemeServer server = ThemeServer.start(0);
        try {
            ConnectedAdapter.settings().edit().putString("themeServer", "http://127.0.0.1:" + server.getPort()).commit();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), ThemeManagement.class).putExtra("type", "day");
            ThemeManagement screen = Robolectric.buildActivity(ThemeManagement.class, start).setup().get();
            int blue = -1;
            long end = System.currentTimeMillis() + 10000;
            while (blue < 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Vector<MeterTheme> items = (Vector<MeterTheme>) screen.themeAdapter.items;
                for (int i = 0; i < items.size(); i++) {
                    blue = "Night Blue".equals(items.get(i).themeName) ? i : blue;
                }
            }
            assertTrue(blue >= 0);
            assertTrue(((MeterTheme) screen.themeAdapter.getItem(blue)).background != null);

            screen.onListItemClick(screen.getListView(), null, blue, blue);
            end = System.currentTimeMillis() + 10000;
            while ((AppState.currentMeterTheme == null || AppState.currentMeterTheme.globalFontScale != 1.2f) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1.2f, AppState.currentMeterTheme.globalFontScale, 0f);
        } finally {
            server.stop();
        }
    }
}
