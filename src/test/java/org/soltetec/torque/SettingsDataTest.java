package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.soltetec.torque.DashboardLayoutTest.layout;
import static org.soltetec.torque.DashboardLayoutTest.ok;
import static org.soltetec.torque.TorqueDashboardTest.menu;
import static org.soltetec.torque.TorqueDashboardTest.pick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.log.LogManagementTest;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditorTest;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.ConnectedAdapter;
import unnamed.DialogUtils;
import unnamed.PidRegistry;
import unnamed.SettingsManager;
import unnamed.SettingsPreference;
import unnamed.TrackLogger;
import unnamed.TripRecorder;
import unnamed.UserPath;

/**
 * Settings' data entries: a backup restores the settings and the dashboard layout it was made
 * with, and the journey logs are exported in one zip and deleted. The logged sensors, custom PIDs
 * and alarms made in Settings before the dashboard is ever opened are saved as their screens are
 * left, backed up, and loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest {

    /** Taps the Settings entry, answers the document picker it opens with the file, and waits for the work. */
    static void document(TorqueSettings settings, String entry, File file) throws InterruptedException {
        ((SettingsPreference) TorqueSettingsTest.find(settings.getPreferenceScreen(), entry)).onClick();
        ShadowActivity screen = shadowOf(settings);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(ConnectedAdapter.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
    }

    /** Sets the file logging interval on the Settings screen and leaves it. */
    static void logEvery(FrontPage page, String seconds) {
        ActivityController<TorqueSettings> settings = TorqueSettingsTest.openSettings(page);
        settings.get().fileLogFreqPref.setValue(seconds);
        settings.pause();
    }

    @Test
    public void aBackupRestoresTheSettingAndTheLayout() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        menu(torque, Torque.MENU_ADD_DISPLAY);
        pick(Torque.GRAPH_LABEL::equals);
        pick(p -> ((PID) p).pid == 0x0C);
        pick(Torque.SIZE_SMALL_LABEL::equals);
        List<String> backedUp = layout(torque);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(torque);   // left, it keeps its layout
        logEvery(adapter.page, "5");
        File backup = new File(torque.getCacheDir(), "backup.zip");
        // A backup that can't be written says so.
        ShadowToast.reset();
        document(TorqueSettingsTest.openSettings(adapter.page).get(), "Backup all settings", new File(backup, "missing.zip"));
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("Unable to export the file", ((TextView) toast.getChildAt(toast.getChildCount() - 1)).getText().toString());
        document(TorqueSettingsTest.openSettings(adapter.page).get(), "Backup all settings", backup);

        ShadowInstrumentation.getInstrumentation().callActivityOnResume(torque);
        menu(torque, Torque.MENU_LAYOUT_SETTINGS);
        pick(Torque.MENU_RESET_DIALS::equals);
        ok();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(torque);
        logEvery(adapter.page, "2");

        restore(adapter.page, backup);
        assertEquals("5", ConnectedAdapter.settings().getString("fileLogFreq", null));
        assertEquals(backedUp, layout(adapter.open(Torque.class)));
        adapter.close();
    }

    /** Runs the restore of Settings, which restarts the app when it has taken the backup. */
    static void restore(FrontPage page, File backup) throws InterruptedException {
        SecurityManager system = keepRunning();
        try {
            document(TorqueSettingsTest.openSettings(page).get(), "Restore all settings", backup);
        } finally {
            System.setSecurityManager(system);
        }
    }

    /** Turns the app's exit into an exception, so that the tests go on; gives back the one before. */
    static SecurityManager keepRunning() {
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("restart");
            }
        });
        return system;
    }

    /** True once the saved settings file holds all the texts. */
    static boolean saved(String... texts) throws InterruptedException {
        return ConnectedAdapter.waitFor(() -> {
            try {
                String saved = new String(Files.readAllBytes(SettingsManager.CONF_FILE.toPath()));
                return Arrays.stream(texts).allMatch(saved::contains);
            } catch (IOException notYet) {
                return false;
            }
        }, 10000);
    }

    @Test
    public void settingsMadeBeforeTheDashboardIsOpenedAreKept() throws Exception {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        // An earlier run saved a dashboard layout, which a backup holds.
        Files.write(SettingsManager.DIAL_FILE.toPath(), "# layout\n".getBytes());

        // Leaving the PID and alarm screens saves them.
        PIDEditorTest.addSpeedPlus1000(page);
        PIDEditorTest.addPid(page, "Revs sixteenth", "010C", "(A*256+B)/64", "rpm");
        UserPath.addAlarm(page, "Revs high", 0x0C, "1000");
        UserPath.addAlarm(page, "Speed low", 0x0D, "5");
        assertTrue(saved("Speed plus 1000", "Revs sixteenth", "Revs high", "Speed low"));
        // Leaving the list of logged sensors saves the settings.
        LogManagementTest.logPids(page, "Engine RPM", "Speed (OBD)");
        assertTrue(saved("log_fullName1"));

        File backup = new File(page.getCacheDir(), "backup.zip");
        document(TorqueSettingsTest.openSettings(page).get(), "Backup all settings", backup);
        assertTrue(DialogUtils.zipContains(backup, "/torqueConf.dat"));
        restore(page, backup);

        // The user quits, and a new start of the app, in a new process, loads them from the file.
        SecurityManager system = keepRunning();
        try {
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            UserPath.press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(ConnectedAdapter.waitFor(() -> FrontPage.instance == null, 10000));
            PidRegistry.clearPids();
            PidRegistry.clearListeners();
            PidRegistry.clearSecondaryPids();
            AppState.connection = new ConnectionState();
            Robolectric.buildActivity(FrontPage.class).setup();
            assertTrue(ConnectedAdapter.waitFor(() -> PidRegistry.getSecondaryPids().length == 2
                    && PidRegistry.getPids().length == 2 && PidRegistry.getListeners().length == 2, 10000));
        } finally {
            System.setSecurityManager(system);
        }
        assertEquals(Set.of("Speed plus 1000", "Revs sixteenth"), Arrays.stream(PidRegistry.getPids()).map(p -> p.name).collect(Collectors.toSet()));
        assertEquals(Set.of("Revs high", "Speed low"), Arrays.stream(PidRegistry.getListeners()).map(a -> a.getName()).collect(Collectors.toSet()));
        assertEquals(Set.of("Engine RPM", "Speed (OBD)"), Arrays.stream(PidRegistry.getSecondaryPids()).map(p -> p.name).collect(Collectors.toSet()));
    }

    @Test
    public void journeyLogsAreExportedInOneZipAndDeleted() throws Exception {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        // Two manual logs and two trips, as earlier drives left them.
        String[] logs = {"torqueLogs/trackLog-1.csv", "torqueLogs/trackLog-2.csv", "tripLogs/1/trackLog.csv", "tripLogs/2/trackLog.csv"};
        for (String log : logs) {
            File file = new File(AndroidUtils.getBaseDir(), log);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "GPS Time,Engine RPM\nt,900\n".getBytes());
        }
        TorqueSettings settings = TorqueSettingsTest.openSettings(page).get();
        File zip = new File(settings.getCacheDir(), "logs.zip");
        document(settings, "Export all journey logs", zip);
        try (ZipFile exported = new ZipFile(zip)) {
            Set<String> names = exported.stream().map(e -> e.getName()).collect(Collectors.toSet());
            assertTrue(names.toString(), names.containsAll(List.of(logs)));
        }

        ((SettingsPreference) TorqueSettingsTest.find(settings.getPreferenceScreen(), "Delete all journey logs")).onClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TrackLogger.getLogDirectory().listFiles(File::isFile).length);
        assertEquals(0, TripRecorder.tripLogDir.list().length);
    }
}
