/*
 * Starts logging from the dashboard menu and waits for CSV rows to appear in TrackLogger.logDir.
 * It stops logging, checks that no further rows arrive, and checks the header. It then emails the
 * log, compares the zipped copy with the file on disk, and clears the log through its dialog. log
 * and rows read whichever CSV file listFiles returns first.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectedAdapter;
import unnamed.TrackLogger;
import unnamed.UserPath;

/**
 * The dashboard's menu: logging records a log, which is then emailed and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueLogMenuTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * Returns null when no CSV exists yet; when there is more than one, which one comes first is
     * not fixed by listFiles.
     */
    static File log() {
        File[] logs = TrackLogger.logDir.listFiles((dir, name) -> name.endsWith(".csv"));
        return logs.length == 0 ? null : logs[0];
    }

    /**
     * Gives 0 before any log file exists; a read error becomes an AssertionError, so the test
     * fails instead of the count being wrong.
     */
    static int rows() {
        try {
            return log() == null ? 0 : Files.readAllLines(log().toPath()).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggingRecordsALogThatIsEmailedAndCleared() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        UserPath.menu(torque, Torque.MENU_START_LOGGING);
        // The header and two rows, a second apart.
        assertTrue(ConnectedAdapter.waitFor(() -> rows() >= 3, 5000));
        UserPath.menu(torque, Torque.MENU_STOP_LOGGING);
        int rows = rows();
        // The condition never holds, so this is a pause of just over the one-second row interval;
        // a row written after stopping would change the count below.
        ConnectedAdapter.waitFor(() -> false, 1100);
        assertEquals(rows, rows());
        String header = Files.readAllLines(log().toPath()).get(0);
        assertTrue(header, header.startsWith("GPS Time, Device Time, Longitude, Latitude"));

        UserPath.menu(torque, Torque.MENU_EMAIL_LOGS);
        // The first dialog picks the log by its file name, and the second picks the CSV format.
        UserPath.tapInDialog(log().getName());
        UserPath.tapInDialog(TrackLogger.formatCsv);
        Intent send = shadowOf(torque).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a zip, and the log is expected under data/ with its own name and
        // the same text as on disk.
        try (ZipFile zip = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(Files.readString(log().toPath()),
                    new String(zip.getInputStream(zip.getEntry("data/" + log().getName())).readAllBytes()));
        }

        // The file is kept here so its deletion can still be checked once log() no longer finds
        // it.
        File recorded = log();
        UserPath.menu(torque, Torque.MENU_CLEAR_LOGS);
        UserPath.tapInDialog(recorded.getName());
        assertFalse(recorded.exists());
    }
}
