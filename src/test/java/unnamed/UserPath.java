package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.alarms.setup.AlarmEditor;
import org.soltetec.torque.alarms.setup.AlarmManagement;
import org.soltetec.torque.pid.PID;

/**
 * For tests, the user's taps past the start page: a screen's options menu, list rows, a settings
 * entry, a screen left and the result it hands back.
 */
public final class UserPath {

    /** Opens the screen's options menu and picks the item with the given title. */
    public static void menu(Activity screen, String title) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                screen.onMenuItemSelected(0, menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the first row of the list whose item shows the given text. */
    public static void tap(ListView list, String text) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (String.valueOf(rows.getItem(i)).contains(text)) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row with the given text in the list of the dialog showing last. */
    public static void tapInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        tap(listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list in the view. */
    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The user picks the file in the document picker that the screen opened. */
    public static void pick(Activity screen, File file) {
        Intent request = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the alert dialog showing last. */
    public static void press(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start page: the dashboard, its Settings, and the entry with the given title. */
    public static <T extends Activity> T setting(ConnectedAdapter adapter, String title, Class<T> screen) {
        return setting(adapter.open(Torque.class), screen, title);
    }

    /**
     * Settings from the screen's menu (the start page's or the dashboard's), then its rows with the
     * given titles: an entry, or a section and the entry in it.
     */
    public static <T extends Activity> T setting(Activity from, Class<T> screen, String... rows) {
        menu(from, Torque.MENU_SETTINGS);
        TorqueSettings settings = ConnectedAdapter.started(from, TorqueSettings.class);
        shadowOf(Looper.getMainLooper()).idle();
        tap(settings.getListView(), rows[0]);
        for (int i = 1; i < rows.length; i++) {
            tapInDialog(rows[i]);
        }
        return ConnectedAdapter.started(settings, screen);
    }

    /** From the screen's Settings, "Manage Alarms", "Add Alarm": an alarm on the sensor at or above the value. */
    public static void addAlarm(Activity from, String name, int pid, String value) {
        AlarmManagement alarms = setting(from, AlarmManagement.class, "Manage Alarms");
        menu(alarms, AlarmManagement.ADD_ALARM_LABEL);
        AlarmEditor editor = ConnectedAdapter.started(alarms, AlarmEditor.class);
        editor.nameInput.setText(name);
        for (int i = 0; i < editor.pidSpinner.getCount(); i++) {
            if (((PID) editor.pidSpinner.getItemAtPosition(i)).pid == pid) {
                editor.pidSpinner.setSelection(i);
            }
        }
        editor.triggerValueInput.setText(value);
        editor.okButton.performClick();
        leave(editor, alarms);
        leave(alarms, null);
    }

    /** The user leaves the screen: it pauses, its window goes, and its result goes back to the caller. */
    public static void leave(Activity screen, Activity caller) {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(screen);
        screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
        if (caller != null) {
            shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
