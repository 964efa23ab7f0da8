package org.soltetec.torque.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.soltetec.torque.scripting.management.ScriptManagementTest.pick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.scripting.management.ButtonScriptEditor;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.DashboardScreen;
import unnamed.DialogUtils;

/**
 * Push buttons added to the dashboard do their action when pressed: resetting the running time,
 * or running the script made for them in the button script editor from its template, or chosen
 * as a file, on each press.
 */
@RunWith(RobolectricTestRunner.class)
public class PushButtonTest {

    ConnectedAdapter adapter;
    Torque torque;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** "Add display" on the dashboard's menu, a medium push button for the action, put in place. */
    PushButton addButton(String action) throws Exception {
        adapter = new ConnectedAdapter();
        torque = adapter.open(Torque.class);
        RoboMenu menu = new RoboMenu(torque);
        torque.onPrepareOptionsMenu(menu);
        torque.onMenuItemSelected(0, menu.findMenuItem(Torque.MENU_ADD_DISPLAY));
        pick(Torque.PUSH_BUTTON_LABEL);
        pick(Torque.SIZE_MEDIUM_LABEL);
        pick(action);
        PushButton button = null;
        for (Widget widget : torque.dashboard.widgetArray) {
            button = widget instanceof PushButton ? (PushButton) widget : button;
        }
        // The new button follows the finger until it is let go; taps count a second later.
        press(button, 0);
        Thread.sleep(1000);
        return button;
    }

    /** Touches the button on the dashboard and lifts after the given time. */
    void press(PushButton button, long millis) {
        float x = button.getX() + DashboardScreen.scrollOffset + button.getWidth() * button.displayScale / 2;
        float y = button.getY() + button.getHeight() * button.displayScale / 2;
        long now = SystemClock.uptimeMillis();
        torque.dashboard.surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        torque.dashboard.surface.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theRunTimeButtonResetsTheRunningTime() throws Exception {
        PushButton button = addButton(PushButton.runningTimeResetLabel);
        AppState.runTimeResetAt = 0L;
        press(button, 50);
        assertTrue(AppState.runTimeResetAt > 0);
    }

    @Test
    public void aPressWorksAgainAfterItsOptionsAreClosedWithBack() throws Exception {
        PushButton button = addButton(PushButton.runningTimeResetLabel);
        press(button, 1100);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        AppState.runTimeResetAt = 0L;
        press(button, 50);
        assertTrue(AppState.runTimeResetAt > 0);
    }

    /** A "Run script" button, held down for its options' "Display configuration...". */
    PushButton configureScriptButton() throws Exception {
        PushButton button = addButton(PushButton.runScriptLabel);
        press(button, 1100);
        pick(DashboardScreen.displayConfigLabel);
        return button;
    }

    @Test
    public void aButtonScriptFromTheTemplateRunsOnAPress() throws Exception {
        PushButton button = configureScriptButton();
        pick(DashboardScreen.editScriptLabel);
        ButtonScriptEditor editor = ConnectedAdapter.started(torque, ButtonScriptEditor.class);
        shadowOf(editor).clickMenuItem(R.id.savemenu);
        AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(saveAs).getView()).setText("hello.js");
        saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(torque).receiveResult(shadowOf(torque).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        runsOnEachPress(button, "Info:\tButton pressed");
    }

    @Test
    public void aChosenScriptFileRunsOnEachPress() throws Exception {
        PushButton button = configureScriptButton();
        pick(DashboardScreen.selectScriptLabel);
        File chosen = new File(torque.getCacheDir(), "chosen.txt");
        // The template's script, counting its presses: the log drops a line equal to the last one.
        Files.write(chosen.toPath(), ("presses = 0;\n" + DialogUtils.readAsset(torque, "defaultButtonScript.txt")
                .replace("Log.logInfo(\"Button pressed\");", "presses = presses + 1; Log.logInfo(\"Button pressed \" + presses);")).getBytes());
        shadowOf(torque).receiveResult(shadowOf(torque).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        runsOnEachPress(button, "Info:\tButton pressed 1", "Info:\tButton pressed 2");
    }

    /** The script has loaded, and each press runs it: its onButtonClicked logs the line given. */
    void runsOnEachPress(PushButton button, String... lines) throws Exception {
        assertTrue(ConnectedAdapter.waitFor(() -> button.scriptRunner != null && button.scriptRunner.status == 2, 5000));
        for (String line : lines) {
            press(button, 50);
            assertTrue(button.scriptRunner.log.toString(), ConnectedAdapter.waitFor(() -> button.scriptRunner.log.contains(line), 5000));
            // Taps on one display count again after 600 ms.
            Thread.sleep(700);
        }
    }
}
