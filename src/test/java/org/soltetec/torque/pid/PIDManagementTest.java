/*
 * Opens PIDManagement from settings, adds a PID with no name to its list, and writes a CSV with
 * one header line and one data row to the cache directory. The test imports that file through the
 * menu and a file pick, then exports to another file and checks that the ModeAndPID column comes
 * back unchanged. Finally it removes the unnamed PID, taps the imported row, chooses edit, and
 * compares each PIDEditor field with its CSV column.
 */
package org.soltetec.torque.pid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * A custom PID imported from a CSV file lands in the list, exports as it came, and its editor
 * shows each column in its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class PIDManagementTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void csvImportExportsAsItCameAndFillsTheFieldsTheEditorShows() throws Exception {
        adapter = new ConnectedAdapter();
        PIDManagement management = UserPath.setting(adapter, "Manage extra PIDs", PIDManagement.class);
        // This entry stays in the list during both import and export, so both run with an entry
        // that has no name.
        PID unnamed = new PID(0x22F40D0);   // listed without a name, shown as "[Unnamed]"
        management.mAdapter.items.add(unnamed);
        File csv = new File(management.getCacheDir(), "pids.csv");
        // The row's columns are: name, short name, mode and PID 0x22F40C0, equation, min 0, max
        // 300, unit kPa, header 7E0, start diagnostic 10C0, stop diagnostic 1081, scale 1, and a
        // minimum refresh delay of 250 ms.
        Files.writeString(csv.toPath(), "\"Name\", \"ShortName\", \"ModeAndPID\", \"Equation\", \"Min Value\", \"Max Value\", \"Units\", \"Header\", \"startDiagnostic\", \"stopDiagnostic\", \"scale\",\"minimumRefreshDelayMillis\"\n"
                + "\"Boost pressure\",\"Boost\",\"0x22F40C0\",\"A*256+B\",0,300,\"kPa\",\"7E0\",\"10C0\",\"1081\",1,250\n");
        UserPath.menu(management, PIDManagement.importCsvLabel);
        UserPath.pick(management, csv);
        // The count must pass 1 because the unnamed entry is already listed. The wait's result is
        // not asserted, so the later lookups fail if the import never lands.
        ConnectedAdapter.waitFor(() -> management.mAdapter.getCount() > 1, 5000);

        File exported = new File(management.getCacheDir(), "exported.csv");
        UserPath.menu(management, PIDManagement.exportCsvLabel);
        UserPath.pick(management, exported);
        // orElse("") makes a missing row fail the next assertion, with an empty message, instead
        // of throwing.
        String row = Files.readAllLines(exported.toPath()).stream().filter(line -> line.startsWith("\"Boost pressure\"")).findFirst().orElse("");
        // The last hex digit 0 is the sub index, so a re-import reads the same PID.
        assertTrue(row, row.contains(",\"0x22F40C0\","));

        management.mAdapter.items.remove(unnamed);
        UserPath.tap(management.getListView(), "Boost pressure");
        UserPath.tapInDialog(PIDManagement.editLabel);
        PIDEditor editor = ConnectedAdapter.started(management, PIDEditor.class);
        assertEquals("Boost pressure", editor.fullNameField.getText().toString());
        assertEquals("Boost", editor.shortNameField.getText().toString());
        // The odd last hex digit is the sub index, 0 here.
        assertEquals("22F40C0", editor.pidField.getText().toString().toUpperCase());
        assertEquals("A*256+B", editor.equationField.getText().toString());
        assertEquals("kPa", editor.unitField.getText().toString());
        assertEquals("7E0", editor.headerField.getText().toString());
        assertEquals("10C0", editor.startDiagField.getText().toString());
        assertEquals("1081", editor.stopDiagField.getText().toString());
        assertEquals("250", editor.minRefreshDelayField.getText().toString());
        // Max is compared as a parsed double, so both "300" and "300.0" pass.
        assertEquals(300.0, Double.parseDouble(editor.maxValField.getText().toString()), 0);
    }
}
