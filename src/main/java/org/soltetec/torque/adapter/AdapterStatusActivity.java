/*
 * Shows a list of StatusEntry rows, each titled and described through Translator, in the order
 * that onCreate builds. While the screen is in front, a Timer runs an ActionTask that is handed
 * this activity, so the task can reach the rows, the handler and the shared fields. The timer
 * starts in onResume and stops in onPause. The static helpers turn settings and ECU support into
 * row text. The options menu leads to BenchmarkActivity, and tapping the GPS row can lead to the
 * app's permission screen.
 */
package org.soltetec.torque.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.NumberFormat;
import java.util.Timer;

import org.soltetec.torque.benchmark.BenchmarkActivity;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.ActionTask;
import unnamed.AppState;
import unnamed.StatusAdapter;
import unnamed.StatusEntry;
import unnamed.Translator;

/**
 * "Adapter Status" on the start page: one StatusAdapter row for each link between the handset, the
 * adapter, the ECU, GPS and the upload server. A timer runs ActionTask kind 1, which polls a PID
 * on every tick and, at most every 1500 ms, names the adapter (BackgroundTask kind 1) and refreshes
 * the rows (TaskRunnable2 kind 0).
 */
public final class AdapterStatusActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Upper-case names that adapters give for themselves (AT@1), matched by BackgroundTask kind 1:
     * the first is the original interpreter, the second an STN based one.
     */
    public static final String[] adapterNames = { "OBDII TO RS232 INTERPRETER", "SCANTOOL.NET LLC" };

    /**
     * The three type constants are distinct and non-zero, so an adapterType of 0 still means that
     * no adapter has been recognised.
     */
    public final String firstAdapterName = adapterNames[0];
    public final String secondAdapterName = adapterNames[1];
    public final int elm327AdapterType = 1;
    public final int firstAdapterType = 2;
    public final int secondAdapterType = 3;
    /**
     * 0 until BackgroundTask kind 1 recognises the adapter.
     */
    public int adapterType = 0;

    /** The menu entry that starts the adapter speed test. */
    public static final String speedTestLabel = Translator.translate("Adapter speed test");

    /**
     * Made while the activity is constructed on the main thread, so runnables posted here run on
     * the UI thread, where the list may be changed.
     */
    public final Handler handler = new Handler();
    public final NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Read once, when the activity is constructed, from the handset's build fields.
     */
    public final String deviceLabel = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    public long lastPollTime;
    public StatusAdapter adapter;
    public Timer timer;

    /**
     * Each row holds a translated title and a hint. Declaring a row here does not place it on
     * screen; only the array in onCreate decides which rows show and in what order.
     */
    public final StatusEntry bluetoothStatus = new StatusEntry(Translator.translate("Bluetooth"), Translator.translate("Is Bluetooth switched on"));
    public final StatusEntry connectionStatus = new StatusEntry(Translator.translate("Connected to adapter"), Translator.translate("Is the app talking to the OBD adapter"));
    public final StatusEntry activeStatus = new StatusEntry(Translator.translate("Connected to ECU"), Translator.translate("Is the adapter talking to the vehicle"));
    public final StatusEntry protocolTypeStatus = new StatusEntry(Translator.translate("Protocol type"), Translator.translate("The kind of bus the vehicle uses"));
    public final StatusEntry protocolStatus = new StatusEntry(Translator.translate("Protocol"), Translator.translate("The protocol the adapter reports"));
    public final StatusEntry ecuStatus = new StatusEntry(Translator.translate("ECU"), Translator.translate("The ECU answering requests"));
    public final StatusEntry vinStatus = new StatusEntry(Translator.translate("VIN"), Translator.translate("Vehicle identification number"));
    public final StatusEntry faultsStatus = new StatusEntry(Translator.translate("Errors"), Translator.translate("Request errors and other faults"));
    public final StatusEntry readingStatus = new StatusEntry(Translator.translate("Reading speed"), Translator.translate("Sensor readings per second"));
    public final StatusEntry responseStatus = new StatusEntry(Translator.translate("Last response"), Translator.translate("The adapter's last answer"));
    public final StatusEntry lastMessageStatus = new StatusEntry(Translator.translate("Last message"), Translator.translate("The last message from the adapter"));
    public final StatusEntry lastErrorStatus = new StatusEntry(Translator.translate("Last error"), Translator.translate("The last error seen"));
    public final StatusEntry tuningStatus = new StatusEntry(Translator.translate("Adapter tuning"), Translator.translate("Timing settings in use"));
    public final StatusEntry supportStatus = new StatusEntry(Translator.translate("Supported sensors"), Translator.translate("Sensors the ECU says it supports"));
    public final StatusEntry baudStatus = new StatusEntry(Translator.translate("Faster baud rate"), Translator.translate("Set in the adapter settings"));
    public final StatusEntry mpgStatus = new StatusEntry(Translator.translate("Enhanced MPG"), Translator.translate("Set in the adapter settings"));
    public final StatusEntry serverStatus = new StatusEntry(Translator.translate("Server"), Translator.translate("Where data is sent"));
    public final StatusEntry tokenStatus = new StatusEntry(Translator.translate("Token"), Translator.translate("Is a bearer token used"));
    public final StatusEntry deviceStatus = new StatusEntry(Translator.translate("Device"), Translator.translate("This handset"));
    public final StatusEntry batteryStatus = new StatusEntry(Translator.translate("Battery optimisation"), Translator.translate("Can Android stop the app"));
    public final StatusEntry gpsStatus = new StatusEntry(Translator.translate("GPS"), Translator.translate("Position for logs and maps"));
    public final StatusEntry uploadStatus = new StatusEntry(Translator.translate("Web upload"), Translator.translate("Logging to a web server"));

    /**
     * Appended to the errors text before it is translated.
     */
    public static String getFaultSuffix() {
        return "";
    }

    public static String getTuningInfo() {
        // With no stored autoTiming value, the default of false gives "Default timing".
        return FrontPage.getBooleanPref("autoTiming", false) ? Translator.translate("Adaptive timing") : Translator.translate("Default timing");
    }

    /**
     * How many of the mode 01 PIDs 0x01 to 0xC0 the ECU reported as supported.
     */
    public static String getSupportInfo() {
        // Checks the 192 PIDs from 1 to 0xC0, both ends included.
        int count = 0;
        for (int pid = 1; pid <= 0xC0; pid++) {
            // With no connection, every check fails and the text reads "0 sensors".
            if (AppState.connection != null && AppState.connection.isPidSupported(pid, 0)) {
                count++;
            }
        }
        // The count fills the %1 placeholder, so 37 supported PIDs give "37 sensors".
        return Translator.translate("%1 sensors", Integer.toString(count));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(Translator.translate("Adapter Status"));
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        adapter = new StatusAdapter(this);
        // The rows are added in this array's order, which is the list's display order, so a click
        // position in onItemClick indexes into this sequence.
        StatusEntry[] rows = { bluetoothStatus, connectionStatus, activeStatus, protocolTypeStatus, protocolStatus, ecuStatus, vinStatus,
                faultsStatus, readingStatus, responseStatus, lastMessageStatus, lastErrorStatus, tuningStatus, supportStatus, baudStatus,
                mpgStatus, serverStatus, tokenStatus, deviceStatus, batteryStatus, gpsStatus, uploadStatus };
        for (StatusEntry row : rows) {
            adapter.items.add(row);
        }
        // Limits formatted values to one decimal digit, so a rate of 12.34 shows as 12.3.
        numberFormat.setMaximumFractionDigits(1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A cancelled Timer cannot schedule again, so each resume makes a new one.
        timer = new Timer();
        // The first tick runs at once, then each tick follows 500 ms after the previous one; the
        // 1500 ms refresh limit is counted across these ticks.
        timer.schedule(new ActionTask(1, this), 0, 500);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the polling while the screen is hidden. onResume always runs before onPause, so
        // the timer is set here.
        timer.cancel();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The item has no id; it is recognised later only by its translated title.
        menu.add(speedTestLabel).setIcon(android.R.drawable.ic_menu_manage);
        return true;
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Items are matched by title text, and any other title is ignored. True is returned either
        // way.
        if (speedTestLabel.equals(item.getTitle().toString())) {
            startActivity(new Intent(this, BenchmarkActivity.class));
        }
        return true;
    }

    /**
     * A GPS row without permission says to tap it: that opens the app's permission screen.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The comparison is by reference, so only the GPS row in status 3 reacts; other rows and
        // other GPS states do nothing.
        if (adapter.getItem(position) == gpsStatus && gpsStatus.status == 3) {
            // A "package:" URI holding this app's own name opens its system details screen, where
            // the permissions are granted.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
        }
    }
}
