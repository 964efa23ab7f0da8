/*
 * Opens the fault log with a connected adapter holding code P0301, picks the freeze frame item
 * from its options menu, and follows the FreezeFrameView it starts. The test reads that view's
 * list adapter row by row until a row names Engine RPM, then checks the row's format. It then
 * picks the email-log item, checks that the call returns quickly, and reads the report text from
 * the activity that is started afterwards. The shared adapter field is closed after the test.
 */
package org.soltetec.torque.freezeframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.soltetec.torque.faultlog.FaultLogView;

import unnamed.ConnectedAdapter;

/** The freeze frame screen (Fault Codes, menu, Freeze Frame) lists the values the ECU kept with its stored fault code (mode 02). */
@RunWith(RobolectricTestRunner.class)
public class FreezeFrameViewTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void listsTheFrameValuesWithTheirSensorNames() throws Exception {
        adapter = new ConnectedAdapter("P0301");

        FaultLogView faults = adapter.open(FaultLogView.class);
        RoboMenu menu = new RoboMenu(faults);
        faults.onCreateOptionsMenu(menu);
        faults.onMenuItemSelected(0, menu.findMenuItem(FaultLogView.freezeFrameMenuTitle));
        FreezeFrameView view = ConnectedAdapter.started(faults, FreezeFrameView.class);
        List<String> rows = new ArrayList<>();
        // Up to 50 rounds, about 5 s, and the loop stops as soon as the joined row list mentions
        // Engine RPM.
        for (int i = 0; i < 50 && !rows.toString().contains("Engine RPM"); i++) {
            // The real sleep gives background work time to answer, and idleFor runs what it posted
            // to the paused main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Rows are rebuilt each round, so the check sees only the list's latest contents.
            rows.clear();
            for (int row = 0; row < view.adapter.getCount(); row++) {
                rows.add(((TextView) view.adapter.getView(row, null, view.getListView())).getText().toString());
            }
        }
        // Accepts digits with dots or commas, e.g. "Engine RPM = 1,250 rpm". On failure the
        // message shows every row.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("Engine RPM = [0-9.,]+ rpm")));

        // Email log: the screen stays free while the report waits for the vehicle's answers.
        RoboMenu frameMenu = new RoboMenu(view);
        view.onCreateOptionsMenu(frameMenu);
        long start = System.currentTimeMillis();
        view.onMenuItemSelected(0, frameMenu.findMenuItem(FreezeFrameView.MENU_EMAIL_LOG));
        // Selecting the item must return within 1000 ms, so waiting for the answers cannot block
        // this call.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertTrue(ConnectedAdapter.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 5000));
        // The report itself is the intent carried in the started intent's EXTRA_INTENT extra.
        Intent report = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("Engine RPM = "));
    }
}
