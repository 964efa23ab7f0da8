package org.soltetec.torque.pid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.comms.utils.canmonitor.CANPID;

import unnamed.PidRegistry;

/**
 * Custom PIDs imported from CSV land in the list with each column in the PID member the editor
 * reads it from (short name in units, unit in category, equation in shortName, header in formula,
 * diagnostic start and stop in mnemonic and fullName, refresh delay in timestamp).
 */
@RunWith(RobolectricTestRunner.class)
public class PIDManagementTest {

    @Test
    public void csvImportFillsTheFieldsTheEditorShows() {
        String csv = "\"Name\", \"ShortName\", \"ModeAndPID\", \"Equation\", \"Min Value\", \"Max Value\", \"Units\", \"Header\", \"startDiagnostic\", \"stopDiagnostic\", \"scale\",\"minimumRefreshDelayMillis\"\n"
                + "\"Boost pressure\",\"Boost\",\"0x22F40C3\",\"A*256+B\",0,300,\"kPa\",\"7E0\",\"10C0\",\"1081\",1,250\n";
        Intent intent = new Intent("loadCsv").putExtra("csvFile", csv);
        PIDManagement management = Robolectric.buildActivity(PIDManagement.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, management.mAdapter.items.size());
        PID pid = (PID) management.mAdapter.items.get(0);
        assertEquals("Boost pressure", pid.name);
        assertEquals(0x22F40C, pid.pid);
        // The odd last hex digit is the sub index.
        assertEquals(3, pid.index);
        assertEquals("Boost", pid.units);
        assertEquals("A*256+B", pid.shortName);
        assertEquals("kPa", pid.category);
        assertEquals("7E0", pid.formula);
        assertEquals("10C0", pid.mnemonic);
        assertEquals("1081", pid.fullName);
        assertEquals(250L, pid.timestamp);
        assertEquals(300.0, pid.maxValue, 0);
    }

    @Test
    public void dbcImportRegistersACanPidPerSignal() throws Exception {
        PIDManagement management = Robolectric.buildActivity(PIDManagement.class).setup().get();
        File dbc = new File(management.getCacheDir(), "engine.dbc");
        try (FileOutputStream out = new FileOutputStream(dbc)) {
            out.write(("BO_ 1234 EngineData: 8 ECU\n"
                    + " SG_ EngineSpeed : 24|16@1+ (0.125,0) [0|8031.875] \"rpm\" Vector__XXX\n").getBytes());
        }
        management.onActivityResult(19248, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dbc)));
        CANPID found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (PID pid : PidRegistry.getPids()) {
                if (pid instanceof CANPID && pid.name.startsWith("EngineSpeed")) found = (CANPID) pid;
            }
        }
        assertEquals(8031.875, found.maxValue, 0);
        assertEquals("rpm", found.units);
        PidRegistry.removePid(found);
    }
}
