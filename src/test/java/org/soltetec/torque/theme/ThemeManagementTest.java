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
import java.util.function.Predicate;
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
import org.soltetec.torque.landing.FrontPage;

import themeserver.ThemeServer;
import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.MeterTheme;
import unnamed.ThemeManager;
import unnamed.UserPath;

/**
 * The theme manager lists its import entries and the themes of the theme server stand-in, and a
 * theme zip picked from the device or downloaded from the list becomes the theme in use.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagementTest {

    /** The day theme's manager, from the start page's Settings: Themes, "Choose a theme". */
    static ThemeManagement open() {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        ThemeManagement screen = UserPath.setting(page, ThemeManagement.class, "Themes", "Choose a theme");
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The list's first row that shows such a theme, or -1. */
    static int row(ThemeManagement screen, Predicate<MeterTheme> theme) {
        Vector<MeterTheme> items = (Vector<MeterTheme>) screen.themeAdapter.items;
        return IntStream.range(0, items.size()).filter(i -> theme.test(items.get(i))).findFirst().orElse(-1);
    }

    /** Opens the day theme's manager, taps "Import from zip file..." and picks the file. */
    static void importZip(File zip) {
        ThemeManagement screen = open();
        int entry = row(screen, theme -> theme == screen.importZipItem);
        screen.getListView().performItemClick(null, entry, entry);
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
            ThemeManagement screen = open();
            Predicate<MeterTheme> nightBlue = theme -> "Night Blue".equals(theme.themeName);
            assertTrue(ConnectedAdapter.waitFor(() -> row(screen, nightBlue) >= 0, 10000));
            int blue = row(screen, nightBlue);
            assertTrue(((MeterTheme) screen.themeAdapter.getItem(blue)).background != null);

            screen.getListView().performItemClick(null, blue, blue);
            assertTrue(ConnectedAdapter.waitFor(() -> AppState.currentMeterTheme != null && AppState.currentMeterTheme.globalFontScale == 1.2f, 10000));
        } finally {
            server.stop();
        }
    }
}
