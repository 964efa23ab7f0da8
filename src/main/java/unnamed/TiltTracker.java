/*
 * Tracks device tilt from the accelerometer and holds the state that SensorDataListener fills in
 * and reads. refreshSensors, meant to be called repeatedly, runs at most every 3 seconds. It picks
 * the sensor delay from whether any tilt id has a value in AppState, picks the processing interval
 * from whether any is active, and re-registers the listener when the delay changes. updateOffsets
 * takes the latest reading as the new zero point for the listener's relative outputs. The gravity
 * reference and tilt values are static, so they are shared by all instances. getState and setState
 * move the baseline, tilt and offsets as a seven-float array.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Display;

import java.util.List;
import java.util.Timer;

public final class TiltTracker {
    public SensorDataListener listener;
    public SensorManager sensorManager;
    public Timer timer;
    public final boolean enabled;
    public long intervalMs;
    public int sensorDelay;
    public int lastDelay;
    public long lastCheck;
    public long lastRotationCheck;
    public long lastSend;
    /**
     * Static and set false by the listener after one failed rotation read; only the static
     * initializer sets it true.
     */
    public static boolean rotationSupported;
    public float[] lastValues;
    public static float tiltX;
    public static float tiltY;
    public static float tiltZ;
    /**
     * Gravity reference read by the listener's deviation math and written by updateOffsets; being
     * static, it is shared across instances.
     */
    public static float gravityX;
    public static float gravityY;
    public static float gravityZ;
    public float lastMagnitude;
    public float accelMagnitude;
    public float accelX;
    public float accelY;
    public float accelZ;
    public double deltaX;
    public double deltaY;
    public double deltaZ;
    public double pitch;
    public double roll;
    public double yaw;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float accelSum;
    public int sampleCount;
    public long windowStart;
    public long lastProcessed;
    public long lastPeakTime;
    public double peakValue;
    /**
     * Each axis is smoothed by its own filter built with 0.1, fed once per accepted sample.
     */
    public final ExponentialFilter filterX;
    public final ExponentialFilter filterY;
    public final ExponentialFilter filterZ;
    public float outputX;
    public float outputY;
    public float outputZ;
    public float currentMagnitude;
    public final float[] accelBuffer;
    public Display display;
    public int rotation;

    // Truncates to two decimal places
    public static final double round2(double value) {
        // The int cast truncates toward zero, so 1.239 gives 1.23 and -1.239 gives -1.23.
        return (double)((int)(value * 100.0)) / 100.0;
    }

    public TiltTracker() {
        // Baseline magnitude subtracted from each sample until updateOffsets replaces it.
        this.lastMagnitude = 0.981f;
        this.accelX = 0.0f;
        this.accelY = 0.0f;
        this.accelZ = 0.0f;
        this.deltaX = 0.0;
        this.deltaY = 0.0;
        this.deltaZ = 0.0;
        this.pitch = 0.0;
        this.roll = 0.0;
        this.yaw = 0.0;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.offsetZ = 0.0f;
        this.accelSum = 0.0f;
        this.sampleCount = 0;
        this.windowStart = 0L;
        this.lastProcessed = 0L;
        this.lastPeakTime = 0L;
        this.peakValue = 0.0;
        this.filterX = new ExponentialFilter(0.1f);
        this.filterY = new ExponentialFilter(0.1f);
        this.filterZ = new ExponentialFilter(0.1f);
        this.currentMagnitude = 0.0f;
        this.accelBuffer = new float[3];
        this.enabled = true;
        this.intervalMs = 70L;
        // Starts at -1 so the first refreshSensors check always sees a changed delay.
        this.lastDelay = -1;
        this.lastCheck = 0L;
        this.lastRotationCheck = 0L;
        this.lastSend = 0L;
        // Hands this tracker to a background task with mode 0 as soon as the fields are set.
        DialogUtils.runInBackground(new BackgroundTask(0, this));
    }

    public final void refreshSensors() {
        try {
            long now = System.currentTimeMillis();
            if (now > this.lastCheck + 3000L) {
                this.lastCheck = now;
                // Delay 1 when any of the ten tilt ids has a value, otherwise the slowest delay 3.
                if (AppState.hasValue(16716323) || AppState.hasValue(16716320) || AppState.hasValue(16716368) || AppState.hasValue(16716321) || AppState.hasValue(16716369) || AppState.hasValue(16716322) || AppState.hasValue(16716370) || AppState.hasValue(16716362) || AppState.hasValue(16716363) || AppState.hasValue(16716364)) {
                    this.sensorDelay = 1;
                } else {
                    this.sensorDelay = 3;
                }
                // Interval 10 ms when any tilt id is active, otherwise 70 ms; the listener reads
                // it as its throttle.
                if (AppState.isActive(16716323) || AppState.isActive(16716320) || AppState.isActive(16716368) || AppState.isActive(16716321) || AppState.isActive(16716369) || AppState.isActive(16716322) || AppState.isActive(16716370) || AppState.isActive(16716362) || AppState.isActive(16716363) || AppState.isActive(16716364)) {
                    this.intervalMs = 10L;
                } else {
                    this.intervalMs = 70L;
                }
                // Skipped while sensorManager is null; lastDelay then stays unchanged, so a later
                // check retries.
                if (this.lastDelay != this.sensorDelay && this.sensorManager != null) {
                    this.sensorManager.unregisterListener(this.listener);
                    if (this.enabled) {
                        List<Sensor> sensorList = this.sensorManager.getSensorList(1);
                        // getSensorList(1) asks for accelerometers; at delay 3 the old listener
                        // has been unregistered and no new one is registered.
                        if (sensorList.size() > 0 && this.sensorDelay != 3) {
                            this.listener = new SensorDataListener(0, this);
                            this.sensorManager.registerListener(this.listener, sensorList.get(0), this.sensorDelay);
                        }
                    }
                    // Recorded even when nothing was registered, so an unchanged delay causes no
                    // further re-registration.
                    this.lastDelay = this.sensorDelay;
                }
            }
        }
        catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    public final void updateOffsets() {
        // Takes the current magnitude, axes and angles as the zero point, crossing X and Y for
        // rotations 1 and 3.
        this.lastMagnitude = this.currentMagnitude;
        tiltX = this.accelX;
        tiltY = this.accelY;
        tiltZ = this.accelZ;
        switch (this.rotation) {
            case 0: {
                gravityX = this.accelX;
                gravityY = this.accelY;
                gravityZ = this.accelZ;
                this.offsetX = (float)this.pitch;
                this.offsetY = (float)this.roll;
                this.offsetZ = (float)this.yaw;
                break;
            }
            case 1: {
                gravityY = this.accelX;
                gravityX = this.accelY;
                gravityZ = this.accelZ;
                this.offsetX = (float)this.roll;
                this.offsetY = (float)this.pitch;
                this.offsetZ = (float)this.yaw;
                break;
            }
            case 2: {
                gravityX = this.accelX;
                gravityY = this.accelY;
                gravityZ = this.accelZ;
                this.offsetX = (float)this.pitch;
                this.offsetY = (float)this.roll;
                this.offsetZ = (float)this.yaw;
                break;
            }
            case 3: {
                gravityY = this.accelX;
                gravityX = this.accelY;
                gravityZ = this.accelZ;
                this.offsetX = (float)this.roll;
                this.offsetY = (float)this.pitch;
                this.offsetZ = (float)this.yaw;
            }
        }
    }

    public final float[] getState() {
        // The order is baseline, tilt X, Y, Z, then offset X, Y, Z, matching setState's
        // parameters; the gravity reference is not part of it.
        float[] out = new float[]{this.lastMagnitude, tiltX, tiltY, tiltZ, this.offsetX, this.offsetY, this.offsetZ};
        return out;
    }

    public final void setState(float lastMagnitude, float tiltX, float tiltY, float tiltZ, float offsetX, float offsetY, float offsetZ) {
        this.lastMagnitude = lastMagnitude;
        TiltTracker.tiltX = tiltX;
        TiltTracker.tiltY = tiltY;
        TiltTracker.tiltZ = tiltZ;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    static {
        // gravityZ and tiltZ start at 0.981 and the other components at 0.
        gravityZ = 0.981f;
        tiltZ = 0.981f;
        rotationSupported = true;
    }
}
