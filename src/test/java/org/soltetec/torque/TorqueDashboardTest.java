package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Graph;
import org.soltetec.torque.widgets.Indicator;
import org.soltetec.torque.widgets.OnOff;
import org.soltetec.torque.widgets.Widget;

import unnamed.ConnectedAdapter;

/** Realtime Information: displays added through its menu and dialogs show the adapter stand-in's live values. */
@RunWith(RobolectricTestRunner.class)
public class TorqueDashboardTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The first view of the type in the latest dialog. */
    public static <T extends View> T find(Class<T> type) {
        List<View> views = new ArrayList<>(Arrays.asList(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
            for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the dialog");
    }

    /** Taps the first entry of the latest dialog's list that matches. */
    public static void pick(Predicate<Object> entry) {
        ListView list = find(ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.test(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such entry");
    }

    /** Adds a medium display of the type through Add display, of the sensor unless pid is 0, and gives it back. */
    public static Widget addDisplay(Torque torque, String type, int pid) {
        return addDisplay(torque, type, pid == 0 ? null : p -> ((PID) p).pid == pid);
    }

    /** Adds a medium display of the type through Add display, of the sensor picked unless it is null. */
    public static Widget addDisplay(Torque torque, String type, Predicate<Object> sensor) {
        menu(torque, Torque.MENU_ADD_DISPLAY);
        pick(type::equals);
        if (sensor != null) {
            pick(sensor);
        }
        pick(Torque.SIZE_MEDIUM_LABEL::equals);
        Widget[] all = torque.dashboard.widgetArray;
        return all[all.length - 1];
    }

    public static void menu(Torque torque, String title) {
        RoboMenu menu = new RoboMenu(torque);
        torque.onPrepareOptionsMenu(menu);
        torque.onMenuItemSelected(0, menu.findMenuItem(title));
    }

    /** The texts the display draws. */
    public static List<String> texts(Widget w) {
        List<String> texts = new ArrayList<>();
        w.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Whether the display shows barometric pressure 101 kPa: as a number, "on", its plot or its icon's state. */
    static boolean shows101(Widget w) {
        List<String> t = texts(w);
        return w instanceof OnOff ? t.contains("on") : w instanceof Graph ? ((Graph) w).targetValue == 101
                : w instanceof Indicator ? ((Indicator) w).value == 101 : t.contains("101") || t.contains("101.0");
    }

    @Test
    public void eachSensorDisplayShowsTheLiveValue() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        List<Widget> before = Arrays.asList(torque.dashboard.widgetArray);
        String[] types = {Torque.DIAL_NEEDLE_LABEL, Torque.DIAL_METER_LABEL, Torque.HALF_DIAL_METER_LABEL,
                Torque.HALF_DIAL_NEEDLE_LABEL, Torque.BAR_DISPLAY_LABEL, Torque.GRAPH_LABEL, Torque.DIGITAL_DISPLAY_LABEL,
                Torque.DIGITAL_DISPLAY_GRAPH_LABEL, Torque.HISTOGRAM_LABEL, Torque.ON_OFF_DISPLAY_LABEL,
                Torque.INDICATOR_DISPLAY_LABEL};
        for (int i = 0; i < types.length * 2; i++) {
            // Barometric pressure: the stand-in reports 101 kPa.
            addDisplay(torque, types[i / 2], 0x33);
        }
        List<Widget> added = new ArrayList<>(Arrays.asList(torque.dashboard.widgetArray));
        added.removeAll(before);
        assertEquals(types.length * 2, added.size());
        ConnectedAdapter.waitFor(() -> added.stream().allMatch(TorqueDashboardTest::shows101), 10000);
        for (Widget w : added) {
            assertTrue(w.getClass().getSimpleName() + " " + texts(w), shows101(w));
        }

        // Oxygen sensor 1 voltage and catalyst temperature 1: the stand-in's 0.05-0.85 V and 400-700 C.
        Widget o2 = addDisplay(torque, Torque.DIGITAL_DISPLAY_LABEL, 0x14), catalyst = addDisplay(torque, Torque.DIGITAL_DISPLAY_LABEL, 0x3c);
        ConnectedAdapter.waitFor(() -> o2.valueTime > 0 && catalyst.valueTime > 0, 10000);
        assertTrue("O2 " + o2.value, o2.pidCode == 0x14 && o2.value >= 0.049 && o2.value <= 0.851);
        assertTrue("catalyst " + catalyst.value, catalyst.pidCode == 0x3c && catalyst.value >= 400 && catalyst.value <= 700);
    }
}
