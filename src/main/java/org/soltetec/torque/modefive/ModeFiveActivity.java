package org.soltetec.torque.modefive;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Vector;

import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.DelayedAction;
import unnamed.ErrorReporter;
import unnamed.GraphView;
import unnamed.ItemClickListener;
import unnamed.LabelSpec;
import unnamed.LoadingOverlay;
import unnamed.PidRegistry;
import unnamed.TaskRunnable;
import unnamed.TaskRunnable2;
import unnamed.TidListAdapter;
import unnamed.Translator;

/**
 * "Test Results": the O2 sensor tests of the sensor picked from the menu, drawn on GraphView and
 * listed by TidListAdapter, with that sensor's live voltage PID polled meanwhile. Older protocols
 * answer mode 05 (test ids $01 to $0A for each sensor); CAN vehicles answer the same tests through
 * mode 06, where the O2 monitor of sensor n is MID n.
 */
public final class ModeFiveActivity extends Activity {

    /** The O2 sensors, in the order of their mode 01 voltage PIDs 0x14 to 0x1B. */
    public static final String[] titles = { "Bank 1 Sensor 1", "Bank 1 Sensor 2", "Bank 1 Sensor 3", "Bank 1 Sensor 4",
            "Bank 2 Sensor 1", "Bank 2 Sensor 2", "Bank 2 Sensor 3", "Bank 2 Sensor 4" };
    public static final String[] yTitles = { "B1S1 (V)", "B1S2 (V)", "B1S3 (V)", "B1S4 (V)", "B2S1 (V)", "B2S2 (V)", "B2S3 (V)", "B2S4 (V)" };
    /** Index 0 when the results came from mode 05, 1 from mode 06. */
    public static final String[] resultLabels = { "Mode 5", "Mode 6" };
    /** Mode 05 test ids $01 to $0A: name, unit and scale per bit. */
    public static final String[] testNames = { "Rich to lean sensor threshold voltage", "Lean to rich sensor threshold voltage",
            "Low sensor voltage for switch time calculation", "High sensor voltage for switch time calculation", "Rich to lean sensor switch time",
            "Lean to rich sensor switch time", "Minimum sensor voltage for test cycle", "Maximum sensor voltage for test cycle",
            "Time between sensor transitions", "Sensor period" };
    public static final String[] testUnits = { "V", "V", "V", "V", "s", "s", "V", "V", "s", "s" };
    public static final float[] testScales = { 0.005f, 0.005f, 0.005f, 0.005f, 0.004f, 0.004f, 0.005f, 0.005f, 0.04f, 0.04f };

    public final Handler handler = new Handler();
    public final Vector results = new Vector();
    public TidListAdapter adapter;
    public GraphView graph;
    public LoadingOverlay loadingOverlay;
    public ActionBar titleBar;
    public PID currentPid;
    public int selectedIndex;
    public int resultIndex;
    /** True while the first scan runs; later scans are refreshes. */
    public boolean scanning = true;

    /**
     * The live voltage PID of O2 sensor index (mode 01 PID 0x14 plus index).
     */
    public static PID createPid(int index) {
        PID pid = new PID(0x14 + index);
        pid.setMode(1);
        pid.setName(titles[index]);
        pid.setShortName(yTitles[index]);
        pid.setUnits("V");
        pid.category = "V";
        pid.maxValue = 1.275;
        return pid;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        titleBar = getActionBar();
        adapter = new TidListAdapter(this);
        graph = new GraphView(this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(graph, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        loadingOverlay = new LoadingOverlay(this);
        loadingOverlay.setMessageAndBitmap(Translator.translate("Reading test results"), R.drawable.bigscanblue);
        loadingOverlay.setView(layout);
        setContentView(loadingOverlay);
        setTitle(Translator.translate("O2 Test results"));
        currentPid = createPid(selectedIndex);
        PidRegistry.addPid(currentPid);
        scan();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PidRegistry.removePid(currentPid);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Translator.translate("Choose O2 sensor")).setIcon(android.R.drawable.ic_menu_view);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(Translator.translate("Choose O2 sensor"));
        ListView sensors = new ListView(this);
        sensors.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        sensors.setOnItemClickListener(new ItemClickListener(this, dialog, 4));
        dialog.setContentView(sensors);
        dialog.show();
        return true;
    }

    /**
     * Reads the ten tests of the selected sensor on a thread of its own, showing the progress in
     * the title, then fills the graph and the list; refreshes every 5 s until the screen closes.
     */
    public final void scan() {
        new Thread(new Runnable() {
            public void run() {
                while (!isFinishing() && !isDestroyed()) {
                    scanOnce(selectedIndex + 1);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
    }

    public final void scanOnce(int sensor) {
        Vector found = new Vector();
        float[] values = new float[10];
        ConnectionState connection = AppState.connection;
        boolean can = connection != null && ConnectionState.getProtocolName(connection.protocol).toUpperCase().contains("CAN");
        try {
            String[] mid = can ? hexBytes(connection.sendCommand(null, String.format("06%02X", sensor))) : null;
            for (int test = 1; test <= 10; test++) {
                handler.post(new DelayedAction(ModeFiveActivity.this, test * 10, 4));
                values[test - 1] = Float.MIN_VALUE;
                Float value = null;
                // Mode 05 gives no limits: 0 and 0 show the value without a verdict.
                Float min = 0f;
                Float max = 0f;
                if (can) {
                    // Each mode 06 record is MID, TID, unit id, then value, minimum, maximum (two bytes
                    // each) scaled by that unit id's factor, or by the mode 05 one for other ids
                    for (int i = 1; mid != null && i + 8 < mid.length; i += 9) {
                        if (Integer.parseInt(mid[i + 1], 16) == test) {
                            float scale = unitScale(Integer.parseInt(mid[i + 2], 16), testScales[test - 1]);
                            value = Integer.parseInt(mid[i + 3] + mid[i + 4], 16) * scale;
                            min = Integer.parseInt(mid[i + 5] + mid[i + 6], 16) * scale;
                            max = Integer.parseInt(mid[i + 7] + mid[i + 8], 16) * scale;
                        }
                    }
                } else if (connection != null && connection.isConnected()) {
                    String[] reply = hexBytes(connection.sendCommand(null, String.format("05%02X%02X", test, sensor)));
                    if (reply != null && reply.length > 3 && "45".equals(reply[0])) {
                        value = Integer.parseInt(reply[3], 16) * testScales[test - 1];
                    }
                }
                if (value != null) {
                    values[test - 1] = value;
                    found.add(new LabelSpec(can ? sensor : test, can ? test : sensor, Translator.translate(testNames[test - 1]), testUnits[test - 1], min, max, value, " " + testUnits[test - 1]));
                }
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        AppState.ecuInfo.usesMid = can;
        resultIndex = can ? 1 : 0;
        scanning = false;
        graph.setPid01(values[0]);
        graph.setPid02(values[1]);
        graph.setPid03(values[2]);
        graph.setPid04(values[3]);
        graph.setPid05(values[4]);
        graph.setPid06(values[5]);
        graph.setPid07(values[6]);
        graph.setPid08(values[7]);
        graph.setPid09(values[8]);
        graph.setPid0A(values[9]);
        graph.postInvalidate();
        results.clear();
        results.addAll(found);
        handler.post(new TaskRunnable(ModeFiveActivity.this, found, 17));
        handler.post(new TaskRunnable2(27, ModeFiveActivity.this));
        loadingOverlay.setVisibilityAsync(true);
    }

    /**
     * The V or s a bit of an SAE J1979 mode 06 unit and scaling id: voltage $0A (0.122 mV), $0B
     * (1 mV), $0C (10 mV); time $10 (1 ms), $11 (100 ms), $12 (1 s); any other id, fallback.
     */
    public static float unitScale(int unitId, float fallback) {
        switch (unitId) {
            case 0x0A: return 0.000122f;
            case 0x0B: case 0x10: return 0.001f;
            case 0x0C: return 0.01f;
            case 0x11: return 0.1f;
            case 0x12: return 1f;
            default: return fallback;
        }
    }

    /**
     * The bytes of the first reply line, service byte first, or null with no reply. A reply of
     * several CAN frames (the byte count, then "0:", "1:", ... lines) gives the frames' data joined.
     */
    public static String[] hexBytes(String[] lines) {
        if (lines == null || lines.length == 0 || lines[0] == null) {
            return null;
        }
        String hex = lines[0].replace(" ", "");
        if (lines.length > 1 && lines[1].contains(":")) {
            hex = "";
            for (String line : lines) {
                hex += line.contains(":") ? line.substring(line.indexOf(":") + 1).replace(" ", "") : "";
            }
        }
        String[] bytes = new String[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hex.substring(i * 2, i * 2 + 2);
        }
        return bytes;
    }
}
