/*
 * Receives sensor events for two kinds of owner and turns them into values published through
 * AppState.setPidValue under fixed numeric ids. In mode 0 the owner is a TiltTracker. Each
 * accelerometer sample updates the tracker's averaged magnitude and peak, and its gravity-relative
 * axis values, which are filtered and published on every sample. Slower work comes after a
 * throttle set by tracker.intervalMs: checking the screen rotation, computing total g, and
 * computing angles relative to the tracker's stored offsets. Any other mode publishes the first
 * event value for an OrientationSensor owner. At sensor delay 3 both paths drop samples that
 * arrive less than a second after the last accepted one.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import org.soltetec.torque.landing.FrontPage;
import android.content.Context;

public final class SensorDataListener
implements SensorEventListener {
    /**
     * Picks the branch in onSensorChanged; owner must be a TiltTracker when this is 0 and an
     * OrientationSensor otherwise, because the casts come before the try blocks.
     */
    public final int mode;
    public final Object owner;
    /**
     * Time of the last accepted sample, used only by the one-per-second gate at delay 3; it starts
     * at 0, so the first sample always passes.
     */
    public long lastSampleMillis;

    public SensorDataListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.lastSampleMillis = 0L;
    }

    private void onTiltAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onOrientationAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        switch (this.mode) {
            case 0: {
                TiltTracker tracker = (TiltTracker)this.owner;
                try {
                    long now = System.currentTimeMillis();
                    int delay = tracker.sensorDelay;
                    float[] cb = tracker.accelBuffer;
                    // At the slowest delay, take at most one sample per second
                    if (delay == 3) {
                        if (now < this.lastSampleMillis + 1000L) {
                            return;
                        }
                        this.lastSampleMillis = now;
                    }
                    // lastValues refers to the event's own array, while cb keeps a separate copy
                    // of x, y and z in the tracker's buffer for later steps.
                    tracker.lastValues = event.values;
                    cb[0] = tracker.lastValues[0];
                    cb[1] = tracker.lastValues[1];
                    cb[2] = tracker.lastValues[2];
                    // Magnitude in g: for the values (0, 0, 9.81) the square root is 9.81, which
                    // divided by 9.81 gives 1.0.
                    tracker.accelMagnitude = (float)(Math.sqrt(Math.pow(tracker.lastValues[0], 2.0) + Math.pow(tracker.lastValues[1], 2.0) + Math.pow(tracker.lastValues[2], 2.0)) / 9.81f);
                    tracker.currentMagnitude = tracker.accelMagnitude;
                    float x = cb[0];
                    tracker.accelX = x;
                    float y = cb[1];
                    tracker.accelY = y;
                    float z = cb[2];
                    tracker.accelZ = z;
                    // Subtracts the baseline from updateOffsets, which starts at 0.981, so a
                    // resting 1.0 becomes about 0.019.
                    tracker.accelMagnitude = tracker.accelMagnitude - tracker.lastMagnitude;
                    // Samples are summed in windows of about 50 ms; a sample arriving after the
                    // window's end starts a new window with count and sum cleared.
                    if (tracker.windowStart + 50L < now) {
                        tracker.windowStart = now;
                        tracker.sampleCount = 0;
                        tracker.accelSum = 0.0f;
                    }
                    ++tracker.sampleCount;
                    tracker.accelSum += tracker.accelMagnitude;
                    // Only from the fourth sample in a window is the magnitude replaced by the
                    // window average and compared against the peak.
                    if (tracker.sampleCount > 3) {
                        tracker.accelMagnitude = tracker.accelSum / (float)tracker.sampleCount;
                        if (tracker.accelMagnitude > tracker.peakValue) {
                            tracker.peakValue = tracker.accelMagnitude;
                            tracker.lastPeakTime = now;
                        }
                    }
                    // The peak is held for 5 seconds after it was last raised, then reset to zero.
                    if (tracker.lastPeakTime + 5000L < now) {
                        tracker.peakValue = 0.0;
                    }
                    // Starting at zero means the diffs published after the throttle are still
                    // defined if the block below throws before assigning them.
                    float diffx = 0.0f;
                    float diffy = 0.0f;
                    float diffz = 0.0f;
                    try {
                        // Deviation from the stored gravity reference in g, for example x = 1.962
                        // with gravityX = 0 gives 0.2.
                        diffx = (x - TiltTracker.gravityX) / 9.81f;
                        diffy = (y - TiltTracker.gravityY) / 9.81f;
                        diffz = (z - TiltTracker.gravityZ) / 9.81f;
                        tracker.outputX = 0.0f;
                        tracker.outputY = 0.0f;
                        tracker.outputZ = 0.0f;
                        // Landscape rotations swap the X and Y axes
                        switch (tracker.rotation) {
                            case 0: {
                                tracker.outputX += diffx;
                                tracker.outputY += diffy;
                                tracker.outputZ += diffz;
                                break;
                            }
                            // The reference components are swapped here to match updateOffsets,
                            // which stores X and Y crossed in rotations 1 and 3; the output X is
                            // then the negated Y deviation.
                            case 1: {
                                diffx = (x - TiltTracker.gravityY) / 9.81f;
                                diffy = (y - TiltTracker.gravityX) / 9.81f;
                                tracker.outputX += -diffy;
                                tracker.outputY += diffx;
                                tracker.outputZ += diffz;
                                break;
                            }
                            case 2: {
                                tracker.outputX += diffx;
                                tracker.outputY += diffy;
                                tracker.outputZ += diffz;
                                break;
                            }
                            // Same crossed reference as rotation 1, but the output X takes the Y
                            // deviation without negation.
                            case 3: {
                                diffx = (x - TiltTracker.gravityY) / 9.81f;
                                diffy = (y - TiltTracker.gravityX) / 9.81f;
                                tracker.outputX += diffy;
                                tracker.outputY += diffx;
                                tracker.outputZ += diffz;
                            }
                        }
                        // These three filtered values are published on every accepted sample,
                        // before the interval throttle below.
                        double filteredX = tracker.filterX.filter(tracker.outputX);
                        AppState.setPidValue(16716368, AndroidUtils.cacheDouble(TiltTracker.round2(filteredX)));
                        double filteredY = tracker.filterY.filter(tracker.outputY);
                        AppState.setPidValue(16716369, AndroidUtils.cacheDouble(TiltTracker.round2(filteredY)));
                        double filteredZ = tracker.filterZ.filter(tracker.outputZ);
                        AppState.setPidValue(16716370, AndroidUtils.cacheDouble(TiltTracker.round2(filteredZ)));
                    }
                    catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                    // Throttle: with intervalMs at 70, a sample within 70 ms of the last processed
                    // one stops here.
                    if (tracker.lastProcessed + tracker.intervalMs >= now) {
                        return;
                    }
                    // Re-read the screen rotation at most once per second
                    if (SystemClock.elapsedRealtime() > tracker.lastRotationCheck) {
                        // lastRotationCheck holds the earliest time of the next check, not the
                        // time of the last one.
                        tracker.lastRotationCheck = SystemClock.elapsedRealtime() + 1000L;
                        int r;
                        if (TiltTracker.rotationSupported) {
                            try {
                                Display display = tracker.display;
                                // The default display is looked up once and cached on the tracker.
                                if (display == null) {
                                    display = ((WindowManager)AndroidUtils.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                                    tracker.display = display;
                                }
                                r = display.getRotation();
                            }
                            catch (Throwable t) {
                                // rotationSupported is static, so one failure turns off display
                                // rotation checks for every tracker.
                                TiltTracker.rotationSupported = false;
                                ErrorReporter.logThrowable(t);
                                r = 0;
                            }
                        } else {
                            r = 0;
                        }
                        if (!TiltTracker.rotationSupported) {
                            try {
                                // Fallback rotation: 1 when the front page reports an orientation
                                // of 90, otherwise 0; if this throws, r stays 0.
                                r = FrontPage.instance.orientation == 90 ? 1 : 0;
                            }
                            catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        }
                        tracker.rotation = r;
                    }
                    AppState.setPidValue(16716441, AndroidUtils.cacheDouble(tracker.rotation));
                    // The X and Y signs are flipped here, and all three axes are divided by
                    // standard gravity.
                    double nx = -cb[0] / 9.80665f;
                    double ny = -cb[1] / 9.80665f;
                    double nz = cb[2] / 9.80665f;
                    double g = Math.sqrt(nz * nz + (ny * ny + nx * nx));
                    // Published as g minus one: a device at rest with cb = (0, 0, 9.80665) gives
                    // nz = 1 and g = 1, so it publishes 0.
                    AppState.setPidValue(16716323, AndroidUtils.cacheDouble(TiltTracker.round2(g - 1.0)));
                    AppState.setPidValue(16716320, AndroidUtils.cacheDouble(TiltTracker.round2(diffx)));
                    AppState.setPidValue(16716321, AndroidUtils.cacheDouble(TiltTracker.round2(diffy)));
                    AppState.setPidValue(16716322, AndroidUtils.cacheDouble(TiltTracker.round2(diffz)));
                    // Angles are recomputed at most every 100 ms, however short intervalMs is.
                    if (tracker.lastSend + 100L < now) {
                        // The asin of each normalized axis is converted from radians to degrees;
                        // at rest flat, nx = 0 gives pitch 0 and nz = 1 gives yaw 90.
                        tracker.pitch = Math.asin(nx / g) * 57.295780181884766;
                        tracker.roll = Math.asin(ny / g) * 57.295780181884766;
                        tracker.yaw = Math.asin(nz / g) * 57.295780181884766;
                        // Offsets are subtracted with X and Y swapped in rotations 1 and 3, which
                        // reverses the swap made when updateOffsets stored them.
                        switch (tracker.rotation) {
                            case 0: {
                                tracker.deltaX = tracker.pitch - (double)tracker.offsetX;
                                tracker.deltaY = tracker.roll - (double)tracker.offsetY;
                                tracker.deltaZ = tracker.yaw - (double)tracker.offsetZ;
                                break;
                            }
                            case 1: {
                                tracker.deltaX = tracker.pitch - (double)tracker.offsetY;
                                tracker.deltaY = tracker.roll - (double)tracker.offsetX;
                                tracker.deltaZ = tracker.yaw - (double)tracker.offsetZ;
                                break;
                            }
                            case 2: {
                                tracker.deltaX = tracker.pitch - (double)tracker.offsetX;
                                tracker.deltaY = tracker.roll - (double)tracker.offsetY;
                                tracker.deltaZ = tracker.yaw - (double)tracker.offsetZ;
                                break;
                            }
                            case 3: {
                                tracker.deltaX = tracker.pitch - (double)tracker.offsetY;
                                tracker.deltaY = tracker.roll - (double)tracker.offsetX;
                                tracker.deltaZ = tracker.yaw - (double)tracker.offsetZ;
                            }
                        }
                        AppState.setPidValue(16716362, AndroidUtils.cacheDouble(TiltTracker.round2(tracker.deltaX)));
                        AppState.setPidValue(16716363, AndroidUtils.cacheDouble(TiltTracker.round2(tracker.deltaY)));
                        AppState.setPidValue(16716364, AndroidUtils.cacheDouble(TiltTracker.round2(tracker.deltaZ)));
                        tracker.lastSend = now;
                    }
                    tracker.lastProcessed = now;
                    System.currentTimeMillis();
                }
                catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                break;
            }
            default: {
                OrientationSensor orSens = (OrientationSensor)this.owner;
                try {
                    long now = System.currentTimeMillis();
                    if (orSens.sensorDelay == 3) {
                        if (now < this.lastSampleMillis + 1000L) {
                            return;
                        }
                        this.lastSampleMillis = now;
                    }
                    // Publishes the raw first event value with no rounding or filtering.
                    AppState.setPidValue(16716400, AndroidUtils.cacheDouble(event.values[0]));
                    System.currentTimeMillis();
                }
                catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        int currentMode = this.mode;
    }
}
