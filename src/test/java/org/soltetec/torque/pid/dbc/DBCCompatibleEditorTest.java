/*
 * Writes a DBC file with one message, frame 1234 of 8 bytes, holding one 16-bit signal, then
 * imports it through PIDManagement's menu and opens the signal in DBCCompatibleEditor. The test
 * checks the fields loaded from the file and changes the scaling to 0.25. It enters an offset of
 * -40 as key presses, saves, and leaves both screens. Last, it joins every file in the DBC
 * directory and expects the signal line with the new factor and offset.
 */
package org.soltetec.torque.pid.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.pid.PIDManagement;

import unnamed.AndroidUtils;
import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * A CAN signal imported from a DBC file opens in the DBC editor with the file's layout; its new
 * scaling is written back to the app's DBC database when the PID list is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DBCCompatibleEditorTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void anEditedSignalIsSavedToTheDbcDatabase() throws Exception {
        adapter = new ConnectedAdapter();
        PIDManagement management = UserPath.setting(adapter, "Manage extra PIDs", PIDManagement.class);
        File dbc = new File(management.getCacheDir(), "engine.dbc");
        // In DBC terms the signal starts at bit 24 and is 16 bits long. It is little-endian (@1)
        // and unsigned (+), with factor 0.125, offset 0, range 0 to 8031.875 and unit rpm.
        Files.writeString(dbc.toPath(), "BO_ 1234 EngineData: 8 ECU\n"
                + " SG_ EngineSpeed : 24|16@1+ (0.125,0) [0|8031.875] \"rpm\" Vector__XXX\n");
        UserPath.menu(management, PIDManagement.importDbcLabel);
        UserPath.pick(management, dbc);
        // The wait is not asserted, so the tap below fails if the import has not finished.
        ConnectedAdapter.waitFor(() -> management.mAdapter.getCount() > 0, 5000);

        UserPath.tap(management.getListView(), "EngineSpeed");
        UserPath.tapInDialog(PIDManagement.editLabel);
        DBCCompatibleEditor editor = ConnectedAdapter.started(management, DBCCompatibleEditor.class);
        assertEquals("1234", editor.canFrameInput.getText().toString());
        assertEquals("24", editor.startBitInput.getText().toString());
        assertEquals("16", editor.bitLengthInput.getText().toString());
        assertEquals(0.125, Double.parseDouble(editor.scalingInput.getText().toString()), 0);
        editor.scalingInput.setText("0.25");
        // The offset field is cleared first, so the typed keys make exactly "-40" rather than
        // adding to the imported 0.
        editor.offsetInput.setText("");
        // Each key is sent as a down and up pair, so the text arrives through the field's key
        // handling, not through setText as the scaling does.
        for (int key : new int[] {KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_0}) {   // typed "-40"
            editor.offsetInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            editor.offsetInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        editor.okButton.performClick();
        UserPath.leave(editor, management);
        UserPath.leave(management, null);

        String saved = "";
        // Every file is read and joined, so the check passes whichever file holds the signal.
        for (File f : AndroidUtils.getDbcDir().listFiles()) {
            saved += Files.readString(f.toPath());
        }
        // The expected line keeps the imported start bit, length, byte order, range and unit, with
        // factor 0.25 and offset -40. The receiver is left out of the match.
        assertTrue(saved, saved.contains(" SG_ EngineSpeed : 24|16@1+ (0.25,-40) [0|8031.875] \"rpm\""));
    }
}
