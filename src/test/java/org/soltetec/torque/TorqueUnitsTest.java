package org.soltetec.torque;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.soltetec.torque.TorqueDashboardTest.addDisplay;
import static org.soltetec.torque.TorqueDashboardTest.menu;
import static org.soltetec.torque.TorqueDashboardTest.texts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditorTest;
import org.soltetec.torque.widgets.Meter;
import org.soltetec.torque.widgets.Widget;

import unnamed.ConnectedAdapter;

/**
 * Realtime Information in the units chosen in Settings: with miles, a speed display and a dial show
 * mph; with Celsius off, a custom PID in °C shows °F.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueUnitsTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void withMilesChosenASpeedDisplayShowsMph() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        PIDEditorTest.addPid(torque, "Coolant mine", "0105", "A-40", "\u00b0C");
        menu(torque, Torque.MENU_SETTINGS);
        ActivityController<TorqueSettings> settings = Robolectric.buildActivity(TorqueSettings.class,
                shadowOf(torque).getNextStartedActivity()).setup();
        settings.get().milesPref.setChecked(true);
        settings.get().celsiusPref.setChecked(false);
        settings.pause();
        Widget speed = addDisplay(torque, Torque.DIGITAL_DISPLAY_LABEL, 0x0D);
        // The stand-in's speed in km/h, shown in miles an hour to a tenth.
        assertTrue(texts(speed).toString(), ConnectedAdapter.waitFor(() -> speed.valueTime > 0 && texts(speed).contains("mph")
                && texts(speed).stream().anyMatch(t -> t.matches("[0-9.]+")
                        && Math.abs(Double.parseDouble(t) - speed.value / 1.609344) < 0.06), 10000));

        // A dial shows mph too, under the sensor's short name, whole miles an hour on a scale up to
        // 255 km/h in mph.
        Meter dial = (Meter) addDisplay(torque, Torque.DIAL_NEEDLE_LABEL, 0x0D);
        assertTrue(texts(dial).toString(), ConnectedAdapter.waitFor(() -> dial.valueTime > 0 && texts(dial).contains("mph")
                && texts(dial).contains("Speed") && !texts(dial).contains("km/h")
                && texts(dial).contains(dial.valueText()) && texts(dial).contains("158")
                && Math.abs(Double.parseDouble(dial.valueText()) - dial.value / 1.609344) <= 0.5, 10000));

        // The custom PID's °C are shown in °F.
        Widget coolant = addDisplay(torque, Torque.DIGITAL_DISPLAY_LABEL, p -> "Coolant mine".equals(((PID) p).name));
        assertTrue(texts(coolant).toString(), ConnectedAdapter.waitFor(() -> coolant.valueTime > 0
                && texts(coolant).contains("\u00b0F") && texts(coolant).stream().anyMatch(t -> t.matches("-?[0-9.]+")
                        && Math.abs(Double.parseDouble(t) - (coolant.value * 1.8 + 32)) < 0.06), 10000));
    }
}
