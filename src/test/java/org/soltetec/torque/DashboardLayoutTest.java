/*
 * Checks that a dashboard layout exported under a chosen name comes back unchanged when imported
 * after a reset. The test drives the options menu and its dialogs in a fixed order: add a display,
 * export, reset, import. The static helpers layout and ok are shared with other tests. layout
 * reduces the widgets to comparable strings, and ok confirms a dialog and lets its work finish.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.soltetec.torque.TorqueDashboardTest.find;
import static org.soltetec.torque.TorqueDashboardTest.menu;
import static org.soltetec.torque.TorqueDashboardTest.pick;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.pid.PID;

import unnamed.ConnectedAdapter;

/** Realtime Information's layout settings: a layout exported is imported back after a reset. */
@RunWith(RobolectricTestRunner.class)
public class DashboardLayoutTest {

    /**
     * Set by the test itself and closed after each test by tearDown.
     */
    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * Each widget becomes its simple class name joined to its pidCode, in widgetArray order, so
     * the comparison is order-sensitive. For example, a Graph with integer pidCode 12 reads as
     * "Graph12".
     */
    static List<String> layout(Torque torque) {
        return Arrays.stream(torque.dashboard.widgetArray).map(w -> w.getClass().getSimpleName() + w.pidCode)
                .collect(Collectors.toList());
    }

    /** Taps the latest dialog's OK button. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-looper tasks makes the effects of the click visible before the
        // next step reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anExportedLayoutIsImportedBackAfterAReset() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        // A small graph is added so the exported layout differs from what the reset leaves.
        menu(torque, Torque.MENU_ADD_DISPLAY);
        pick(Torque.GRAPH_LABEL::equals);
        pick(p -> ((PID) p).pid == 0x0C);
        pick(Torque.SIZE_SMALL_LABEL::equals);
        List<String> exported = layout(torque);

        menu(torque, Torque.MENU_LAYOUT_SETTINGS);
        pick(Torque.MENU_EXPORT_LAYOUT::equals);
        // The import step below looks for this name as "mine.dash".
        find(EditText.class).setText("mine");
        ok();

        menu(torque, Torque.MENU_LAYOUT_SETTINGS);
        pick(Torque.MENU_RESET_DIALS::equals);
        ok();
        // The list must shrink, so the final equality can only come from the import.
        assertTrue(layout(torque).size() < exported.size());

        menu(torque, Torque.MENU_LAYOUT_SETTINGS);
        pick(Torque.MENU_IMPORT_LAYOUT::equals);
        // Choosing the file in the list is enough to import it, so no OK tap follows.
        pick(f -> ((File) f).getName().equals("mine.dash"));
        assertEquals(exported, layout(torque));
    }
}
