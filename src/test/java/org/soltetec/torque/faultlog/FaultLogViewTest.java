package org.soltetec.torque.faultlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.FaultCodeEntry;

/**
 * Fault Codes, opened from the start page: a scan lists the adapter's codes, a tap on one shows
 * its description, Share reports them with the vehicle's VIN and calibration ID, "Clear faults on
 * ECU" clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class FaultLogViewTest {

    ConnectedAdapter adapter;
    /**
     * Kept as a field so select can build and use this screen's options menu.
     */
    FaultLogView view;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * Selects the item by title, as a tap on it would.
     */
    void select(String title) {
        RoboMenu menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        view.onMenuItemSelected(0, menu.findMenuItem(title));
    }

    @Test
    public void scanDescribesTheCodesSharesThemWithTheVinAndClearRemovesThem() throws Exception {
        adapter = new ConnectedAdapter("P0301", "P0420");
        view = adapter.open(FaultLogView.class);
        select(FaultLogView.refreshMenuTitle);
        // querying stays true while the scan runs; the loop below reads the list only after it
        // ends, or after 10 s.
        ConnectedAdapter.waitFor(() -> !view.querying, 10000);
        // A TreeMap sorts by code, so the string compared below does not depend on list order.
        TreeMap<String, String> shown = new TreeMap<>();
        for (int i = 0; i < view.faultAdapter.items.size(); i++) {
            view.faultListView.performItemClick(null, i, i);
            // Idling the main looper runs the click's posted work, so the dialog exists before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shown.put(((FaultCodeEntry) view.faultAdapter.items.get(i)).code, shadowOf(dialog).getMessage().toString());
            // Each dialog is dismissed so the next getLatestAlertDialog returns the new one.
            dialog.dismiss();
        }
        assertEquals("{P0301=Cylinder 1 Misfire Detected, P0420=Catalyst System Efficiency Below Threshold (Bank 1)}", shown.toString());

        select(FaultLogView.shareMenuTitle);
        // Share starts a chooser, and the text report is in the intent wrapped as EXTRA_INTENT.
        Intent chooser = shadowOf(view).getNextStartedActivity();
        String report = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Vehicle VIN: 1SIM0000000000042\n"));
        assertTrue(report, report.contains("Vehicle Calibration ID: SIMCAL0001\n"));
        assertTrue(report, report.contains("P0420: Catalyst System Efficiency Below Threshold (Bank 1)\n"));

        select(FaultLogView.clearMenuTitle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ConnectedAdapter.waitFor(() -> view.faultAdapter.items.isEmpty(), 3000));
        // The ECU is cleared on a thread of its own.
        for (int i = 0; i < 30 && AppState.connection.requestDtcs(3).length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, AppState.connection.requestDtcs(3).length);
    }
}
