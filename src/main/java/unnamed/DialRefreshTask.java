/*
 * Timer task that drives a zoomed dial screen in one of two modes fixed at construction. Mode 0
 * renders one frame onto the activity's surface, and any other mode advances the meter animation
 * and feeds it a fresh reading. Both paths read and write state on the owning activity, such as
 * its canvas, timing fields and meter. Each path logs any throwable instead of letting it escape
 * run().
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.TimerTask;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.zoomeddial.ZoomedDialActivity;

public final class DialRefreshTask extends TimerTask {
    public final int mode;
    public final ZoomedDialActivity activity;
    public DialRefreshTask(ZoomedDialActivity owner, int mode) {
        this.mode = mode;
        this.activity = owner;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            {
                ZoomedDialActivity owner = this.activity;
                Canvas canvas = null;
                this.activity.lastTick = System.currentTimeMillis();
                SurfaceHolder sh = owner.currentHolder;
                try {
                    // Drawing is skipped until the surface reports ready. Both the holder and the
                    // surface view are locked, so other code that synchronizes on them waits until
                    // the frame is finished.
                    if ((sh != null) && (owner.surfaceReady)) {
                        synchronized (sh) {
                            synchronized (this.activity.surfaceView) {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
                                    this.activity.canvas = sh.lockHardwareCanvas();
                                } else {
                                    this.activity.canvas = sh.lockCanvas(null);
                                }
                                if (this.activity.canvas != null) {
                                    this.activity.drawFrame(this.activity.canvas);
                                    long diff = this.activity.lastTick;
                                } else {
                                    // When no canvas could be locked, a 100 ms pause keeps the
                                    // task from retrying immediately.
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ie) {
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                } finally {
                    // Because this runs in finally, a locked canvas is posted and released even if
                    // drawFrame throws. The field is then cleared so the next tick starts without
                    // a stale canvas.
                    canvas = this.activity.canvas;
                    this.activity.canvas = null;
                    if (canvas != null) {
                        sh.unlockCanvasAndPost(canvas);
                    }
                }

                // Back off gradually, up to 90 ms between frames
                if (!owner.fastRefresh) {
                    long delay = owner.frameDelay;
                    // The delay grows by 5 ms per tick while it is below 90: for example 80
                    // becomes 85, then 90, and then it stops growing.
                    if (delay < 90) {
                        owner.frameDelay = delay + 5;
                    }
                    try {
                        Thread.sleep(owner.frameDelay);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        } else {
            {
                ZoomedDialActivity that = this.activity;
                try {
                    that.meter.animate();

                    // meter.animate() runs on every tick, but a new value is read at most once per
                    // 100 ms.
                    if (that.lastUpdateTime < System.currentTimeMillis()) {

                        // For example, a read at time 1000 sets the gate to 1100, so the next read
                        // waits until the clock passes 1100.
                        that.lastUpdateTime = System.currentTimeMillis() + 100;


                        {
                            Double tmpValue = null;
                            long tmpTime = 0x00;

                            // Without a PID object, both the value and its timestamp come from the
                            // shared AppState store, looked up by the meter's key.
                            if (that.meter.pid == null) {
                                tmpValue = (Double) AppState.lookupValue(that.meter.pidKey);
                                tmpTime = AppState.lookupTime(that.meter.pidKey);
                            } else {
                                tmpValue = that.meter.pid.getValue(true);
                                tmpTime = that.meter.pid.valueTime;
                            }

                            // A missing value is shown as 0 with timestamp 0, replacing the
                            // previous reading rather than keeping it.
                            if (tmpValue == null) {
                                that.lastValue = 0;
                                that.meter.setValue(0, 0);
                            } else {
                                that.lastValue = tmpValue;
                                that.meter.setValue(that.lastValue, tmpTime);
                            }
                        }
                    }
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }
        }
    }
}
