/*
 * Drives the script screens the way a user does. openScripts builds a connected adapter and
 * reaches the management screen, and createScript opens the editor from that screen's menu. write
 * fills the editor, saves it under a file name through the save-as dialog and backs out. The
 * adapter and management fields are set by openScripts, which every test calls first, and tearDown
 * closes that adapter after each test. Work the app finishes off the main thread is awaited by
 * polling with ConnectedAdapter.waitFor.
 */
package org.soltetec.torque.scripting.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.ScriptDefinition;
import unnamed.UserPath;

/**
 * Scripts made in the script editor run at once: what they log in onInit shows in the log viewer,
 * and a sensor a script sets shows its value. The editor's Test checks the text it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptManagementTest {

    /**
     * The header assignments a script carries; tests append an onInit body, and one removes the
     * version so the script fails to load.
     */
    static final String HEADERS = "scriptTitle = \"T\"; scriptAuthor = \"Me\"; scriptVersion = 1;"
            + " scriptPackage = \"p\"; scriptDescription = \"d\";";

    ConnectedAdapter adapter;
    ScriptManagement management;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The scripts screen, from the start page's Settings, "Manage Scripts". */
    void openScripts() throws Exception {
        adapter = new ConnectedAdapter();
        management = UserPath.setting(adapter.page, ScriptManagement.class, "Manage Scripts");
    }

    /** "Create script" on the scripts screen: the editor with the new script's template. */
    ScriptEditor createScript() {
        RoboMenu menu = new RoboMenu(management);
        management.onCreateOptionsMenu(menu);
        MenuItem create = menu.getItem(0);
        // Checks that the first menu item is the create entry before selecting it, so a reordered
        // menu fails here instead of opening another screen.
        assertEquals(ScriptManagement.createLabel, create.getTitle());
        management.onMenuItemSelected(0, create);
        return ConnectedAdapter.started(management, ScriptEditor.class);
    }

    void write(String name, String text) {
        ScriptEditor editor = createScript();
        editor.codeView.setText(text);
        // Save asks for a file name in an alert dialog, whose view is taken to be the text field.
        shadowOf(editor).clickMenuItem(R.id.savemenu);
        AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(saveAs).getView()).setText(name);
        saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by confirming, so the save is done before Back leaves
        // the editor.
        shadowOf(Looper.getMainLooper()).idle();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void twoScriptsRunAndTheirLogAndSensorShow() throws Exception {
        openScripts();
        write("greeter.js", HEADERS + " onInit = function() { Log.logInfo(\"Hello from the script\"); };");
        write("boost.js", HEADERS + " onInit = function() { Sensor.createSensor(\"Boost\", \"psi\", \"Script\").setValue(12.5); };");
        // Each is listed once it has run its onInit.
        assertTrue(ConnectedAdapter.waitFor(() -> management.scriptAdapter.getCount() == 2, 10000));

        // Keeps the last PID named Boost; boost stays null if no such sensor was registered.
        PID boost = null;
        for (PID pid : AppState.getPids(false)) {
            boost = "Boost".equals(pid.name) ? pid : boost;
        }
        assertEquals("12.5 psi", AppState.getFormattedValue(boost));

        // The list order is not fixed, so the greeter's row is found by file name: row 0 if it
        // holds greeter.js, else row 1.
        int row = "greeter.js".equals(((ScriptDefinition) management.scriptAdapter.getItem(0)).fileName) ? 0 : 1;
        // A row click opens a dialog of actions, from which pick taps the view-log entry.
        management.getListView().performItemClick(null, row, row);
        pick(ScriptManagement.viewLogLabel);
        String shown = ConnectedAdapter.started(management, LogViewer.class).codeView.getText().toString();
        assertTrue(shown, shown.contains("Info:\tHello from the script"));
    }

    @Test
    public void theEditorsTestPassesAValidScriptAndShowsASyntaxError() throws Exception {
        openScripts();
        ScriptEditor editor = createScript();
        // Cleared so that toast reads the toast of this click rather than one shown earlier.
        ShadowToast.reset();
        shadowOf(editor).clickMenuItem(R.id.testmenu);
        // The new script's template, left as it is, passes.
        assertEquals("Passed validation!", toast());

        // The stray y z after the function makes the text invalid.
        editor.codeView.setText(HEADERS + " onInit = function() { x = 1 } y z");
        ShadowToast.reset();
        shadowOf(editor).clickMenuItem(R.id.testmenu);
        assertTrue(toast(), toast().startsWith("Failed: ") && toast().contains("ambiguous statement error"));
    }

    @Test
    public void theEditorKeepsUnsavedTextWhenTheUserComesBack() throws Exception {
        openScripts();
        ScriptEditor editor = createScript();
        String text = HEADERS + " onInit = function() { Log.logInfo(\"Not saved yet\"); };";
        editor.codeView.setText(text);
        // The user switches away and back before saving.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(editor);
        instrumentation.callActivityOnResume(editor);
        assertEquals(text, editor.codeView.getText().toString());
    }

    @Test
    public void aScriptWithoutAVersionIsListedAsFailed() throws Exception {
        openScripts();
        write("old.js", HEADERS.replace(" scriptVersion = 1;", "") + " onInit = function() { Log.logInfo(\"Hello\"); };");
        assertTrue(ConnectedAdapter.waitFor(() -> management.scriptAdapter.getCount() == 1, 10000));
        ScriptDefinition script = (ScriptDefinition) management.scriptAdapter.getItem(0);
        // A status of -1 is how the list marks a script that failed to load.
        assertEquals(-1, script.status);
        assertTrue(script.lastError, script.lastError.contains("script version"));
        // Deleted again, so the other cases start without it.
        management.getListView().performItemClick(null, 0, 0);
        pick(ScriptManagement.deleteLabel);
        assertTrue(ConnectedAdapter.waitFor(() -> management.scriptAdapter.getCount() == 0, 10000));
    }

    /** Taps the entry with the given label in the list of the dialog shown last. */
    public static void pick(String label) {
        // Clicks every row whose item equals the label, not just the first; with no match nothing
        // is clicked and no error is raised.
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Searches depth first, children before the view itself, and returns the first ListView met,
     * or null if the tree holds none.
     */
    static ListView list(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    static String toast() throws Exception {
        ConnectedAdapter.waitFor(() -> ShadowToast.getLatestToast() != null, 1000);
        // The message is read from the toast view's last child, taken to be the TextView; the
        // toast's view is assumed to be a ViewGroup.
        ViewGroup panel = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) panel.getChildAt(panel.getChildCount() - 1)).getText().toString();
    }
}
