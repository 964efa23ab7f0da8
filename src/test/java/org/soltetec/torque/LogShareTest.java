/*
 * Exercises sharing a log that the user picks. Email Logs opens a document picker, and the test
 * answers it with a CSV file written to the cache. It then chooses the CSV entry in the format
 * dialog and follows the chooser to the send intent. The picker result must be delivered before
 * the format dialog exists, and the chooser is the next activity started for result after that
 * choice. The shared stream must be a content URI to a zip that holds the picked file's bytes
 * unchanged.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConnectedAdapter;
import unnamed.TrackLogger;
import unnamed.UserPath;

/**
 * "Email Logs" on the dashboard with no log in the app's log folder: the user picks a log file,
 * and the one shared as CSV is that file, zipped.
 */
@RunWith(RobolectricTestRunner.class)
public class LogShareTest {

    /**
     * Closed after each test by tearDown.
     */
    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void aPickedLogFileIsShared() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        UserPath.menu(torque, Torque.MENU_EMAIL_LOGS);
        // With no log present, the menu starts this picker, so it is the next activity launched
        // for result.
        ShadowActivity.IntentForResult pick = shadowOf(torque).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trackLog-picked.csv");
        byte[] rows = "Time,Speed (OBD)(km/h)\n12:00:01,42\n".getBytes();
        Files.write(log.toPath(), rows);
        // Delivers the file URI the way a picker's result would arrive.
        shadowOf(torque).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The format list is the first child of the first child of the dialog's content view.
        ListView formats = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Position 2 is clicked, and the next line confirms that this entry is the CSV format.
        formats.performItemClick(null, 2, 2);
        assertEquals(TrackLogger.formatCsv, formats.getItemAtPosition(2));

        Intent chooser = shadowOf(torque).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());   // another app may not be handed a file URI
        // The zip is opened from the URI's path, so this relies on that path naming the file on
        // disk.
        try (ZipFile zip = new ZipFile(shared.getPath())) {
            // The entry sits under data/ with the picked file's name, and its bytes must match
            // those written above.
            assertArrayEquals(rows, zip.getInputStream(zip.getEntry("data/trackLog-picked.csv")).readAllBytes());
        }
    }
}
