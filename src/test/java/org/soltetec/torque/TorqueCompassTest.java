/*
 * Checks that a compass display follows the phone's orientation sensor. The sensor is registered
 * with the shadow SensorManager before the dashboard opens, and a compass display is then added.
 * Two headings, 90 then 200, are fed in turn. Each event is resent inside the wait loop until both
 * the bearing field and the drawn text match, so an event sent too early is not lost.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.soltetec.torque.TorqueDashboardTest.addDisplay;
import static org.soltetec.torque.TorqueDashboardTest.texts;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.soltetec.torque.widgets.Compass;

import unnamed.ConnectedAdapter;

/**
 * Realtime Information's compass: with no GPS fix its needle and its text follow the phone's
 * compass.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueCompassTest {

    /**
     * Closed after the test by tearDown.
     */
    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void withNoGpsFixTheNeedleAndTextFollowThePhonesCompass() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Added before the dashboard opens, so the sensor exists when the app looks for it.
        shadowOf(sensors).addSensor(orientation);
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        // Passing pid 0 makes addDisplay skip the sensor choice.
        Compass compass = (Compass) addDisplay(torque, Torque.COMPASS_BEARING_LABEL, 0);
        for (float heading : new float[] {90, 200}) {
            ConnectedAdapter.waitFor(() -> {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                        .setValues(new float[] {heading, 0, 0}).setTimestamp(System.nanoTime()).build());
                // heading is a float, so 90 is written as "Bearing(Compass): 90.0°".
                return texts(compass).contains("Bearing(Compass): " + heading + "°") && compass.bearing == heading;
            }, 10000);
            // A delta of 0 requires the exact value sent.
            assertEquals(heading, compass.bearing, 0);
            assertTrue(texts(compass).toString(), texts(compass).contains("Bearing(Compass): " + heading + "°"));
        }
    }
}
