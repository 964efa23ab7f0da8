/*
 * Sends the dashboard's debug report and a widget's share to a local server and checks what
 * arrives. Before each test opens the dashboard, the app's settings are pointed at that server.
 * One test writes a note in the debug prompt and expects a report that starts with the note and a
 * blank line and contains adapter log text. The other holds a finger on the first widget and picks
 * the first entry of its menu. It then expects an uploaded image, a failure toast and a progress
 * dialog that is no longer showing. shown searches every toast shown so far.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.widgets.Widget;

import reportserver.ReportServer;
import unnamed.ConnectedAdapter;
import unnamed.DashboardScreen;

/**
 * The dashboard's debug report and a widget's share reach the report stand-in on this machine;
 * the share then meets the sign-in stand-in, which never signs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {
    /** One server for the class: the app keeps the settings store it read first. */
    static ReportServer server;
    /**
     * Opened fresh in setUp and closed in tearDown.
     */
    ConnectedAdapter adapter;
    Torque dashboard;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, and setUp reads the actual port back through getPort.
        server = ReportServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Requests stay on the loopback address.
        String base = "http://127.0.0.1:" + server.getPort();
        // commit writes synchronously, so these values are stored before the dashboard below is
        // opened. debugging is turned on here as well.
        ConnectedAdapter.settings().edit().putBoolean("debugging", true)
                .putString("debugReportUrl", base + "/updatecheck.php")
                .putString("shareUploadUrl", base + "/facebook/ims.php").commit();
        adapter = new ConnectedAdapter();
        dashboard = adapter.open(Torque.class);
    }

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void sendsTheNoteAndTheAdapterLog() throws Exception {
        RoboMenu menu = new RoboMenu(dashboard);
        // The menu is prepared first so that the item can be found by its title.
        dashboard.onPrepareOptionsMenu(menu);
        dashboard.onMenuItemSelected(0, menu.findMenuItem(Torque.MENU_SEND_DEBUG_INFO));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Dials freeze after a minute");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Polls for up to 10000 ms until a report arrives, then asserts that one did.
        assertTrue(ConnectedAdapter.waitFor(() -> !server.reports.isEmpty(), 10000));
        String report = server.reports.get(0);
        // The report is the assertion message, so a failure prints what was received.
        assertTrue(report, report.startsWith("Dials freeze after a minute\n\n") && report.contains("Adapter ready"));
    }

    @Test
    public void postToFacebookUploadsTheWidgetThenFailsToSignIn() throws Exception {
        DashboardScreen screen = dashboard.dashboard;
        Widget widget = screen.widgetArray[0];
        // The touch lands 5 px inside the widget's top-left corner, with the screen's scroll
        // offset added to x.
        float x = widget.getX() + DashboardScreen.scrollOffset + 5;
        float y = widget.getY() + 5;
        long now = SystemClock.uptimeMillis();
        screen.surface.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // No up event is sent, and the clock moves on 1100 ms with the finger still down. The item
        // menu is expected to open from that hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog itemMenu = ShadowDialog.getLatestDialog();
        // The entry list is nested two levels inside the dialog's content view.
        ListView items = (ListView) ((ViewGroup) ((ViewGroup) itemMenu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(DashboardScreen.facebookLabel, items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);

        assertTrue(ConnectedAdapter.waitFor(() -> shown("Could not post to facebook!"), 10000));
        // Takes any one uploaded image, since only one share is made.
        byte[] image = server.images.values().iterator().next();
        // 0xFF then 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog must be the progress dialog, already dismissed after the failure.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
    }

    /**
     * True when any toast shown so far has exactly this text.
     */
    static boolean shown(String message) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            ViewGroup panel = (ViewGroup) toast.getView();
            // The message is read from the last child of the toast's view.
            if (message.equals(((TextView) panel.getChildAt(panel.getChildCount() - 1)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
