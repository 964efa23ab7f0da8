/*
 * Registers an accelerometer, opens the dashboard and feeds GPS fixes northwards until the trip
 * distance PID 16716292 is positive. It then resets the trip, expects 0, and expects 0.1 after one
 * more fix. Next it tilts the phone, expects a roll (PID 16716363) of about -20 degrees,
 * calibrates, and expects the same tilt to read 0. The fix and tilted helpers push sensor data and
 * then pause so the app can take it in.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * The dashboard's menu: Reset Trip Counters starts the GPS trip distance again, and Calibrate
 * Accelerometer takes the phone's angle as level.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueTripMenuTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The phone's GPS reports a fix this many 100 m steps north. */
    static void fix(int step) throws InterruptedException {
        Location l = new Location("gps");
        // One degree of latitude is about 111 km, so 0.0009 degrees is about 100 m; step 3, for
        // example, lies at 52.5027.
        l.setLatitude(52.5 + step * 0.0009);
        l.setLongitude(13.4);
        l.setAccuracy(5);
        shadowOf(AppState.gpsTracker.locationManager).simulateLocation(l);
        // The never-true condition makes this a 500 ms pause, giving the app time to take in the
        // fix before the next one or the next reading.
        ConnectedAdapter.waitFor(() -> false, 500);
    }

    /** The phone's accelerometer reads the phone tilted 20 degrees to the side. */
    static void tilted(Sensor accelerometer) throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 3; i++) {
            // Gravity split as 3.35 on y and 9.22 on z gives atan(3.35/9.22) = atan(0.363) ≈ 19.97
            // degrees with a total of about 9.81 m/s², which matches the -19.96 expected below.
            // Each of the three sends has a fresh timestamp and is followed by a 150 ms pause.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 3.35f, 9.22f}).setTimestamp(System.nanoTime()).build());
            ConnectedAdapter.waitFor(() -> false, 150);
        }
    }

    @Test
    public void tripResetAndCalibrationZeroTheirReadings() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        // Fixes are simulated only after the GPS tracker reports connected, or after 10 s.
        ConnectedAdapter.waitFor(() -> AppState.gpsTracker.connected, 10000);
        int step = 0;
        // At most 15 fixes are sent, stopping once the PID holds a positive Double; afterwards
        // step is the index of the next fix.
        while (step < 15 && !(AppState.getPidValue(16716292) instanceof Double && (Double) AppState.getPidValue(16716292) > 0)) {
            fix(step++);
        }
        assertTrue(step < 15);
        UserPath.menu(torque, Torque.MENU_RESET_TRIP_COUNTERS);
        // The reset must read exactly 0 as soon as the menu call returns.
        assertEquals(0.0, (Double) AppState.getPidValue(16716292), 0);
        fix(step);   // the trip counts on from the last fix: 100 m more
        // The distance reads 0.1 for 100 m, to within 0.002.
        assertEquals(0.1, (Double) AppState.getPidValue(16716292), 0.002);

        tilted(accelerometer);
        assertEquals(-19.96, (Double) AppState.getPidValue(16716363), 0.1);   // the roll angle
        UserPath.menu(torque, Torque.MENU_CALIBRATE_ACCELEROMETER);
        tilted(accelerometer);
        // After calibration the same 20-degree tilt must read as level, to within 0.01.
        assertEquals(0.0, (Double) AppState.getPidValue(16716363), 0.01);
    }
}
