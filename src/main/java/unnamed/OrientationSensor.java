package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;
import java.util.Timer;

/**
 * The phone's orientation sensor, giving the compass heading (16716400). Registered only while
 * something shows the heading; a timer checks that every 2 seconds (ActionTask 2).
 */
public final class OrientationSensor {
    public SensorManager sensorManager;
    public SensorDataListener listener;
    public Timer timer;
    /** SensorManager delay in use: 1 while the heading is shown, 3 (no sensor) otherwise. */
    public int sensorDelay = 3;
    public int lastDelay = -1;

    public OrientationSensor() {
        DialogUtils.runInBackground(new BackgroundTask(3, this));
    }

    /** Called by the timer: registers or drops the sensor as the heading is wanted or not. */
    public final void refresh() {
        refreshSensors();
    }

    public final void refreshSensors() {
        try {
            sensorDelay = AppState.isActive(16716400) ? 1 : 3;
            if (sensorDelay != lastDelay && sensorManager != null) {
                if (listener != null) sensorManager.unregisterListener(listener);
                listener = null;
                // Type 3 is the orientation sensor.
                List<Sensor> sensors = sensorManager.getSensorList(3);
                if (sensors.size() > 0 && sensorDelay != 3) {
                    listener = new SensorDataListener(1, this);
                    sensorManager.registerListener(listener, sensors.get(0), sensorDelay);
                }
                lastDelay = sensorDelay;
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
