/*
 * Runs one step of FrontPage background work each time it fires. Mode 0 renders a frame onto the
 * page's SurfaceHolder and paces the next frame through page.sleepMs. Any other mode eases
 * animation state, pushes PID values into whichever meter is primary, and on every 20th tick picks
 * the blinking status icons. The modes share page fields: polling writes sleepMs and sweepSteps
 * during a sweep, and drawing reads those together with Widget.skipAnimation to decide how long to
 * sleep. Both modes only sleep while the page is finished or paused, polling also waits until the
 * page has started, and drawing also waits for a surface.
 */
package unnamed;

import android.graphics.PointF;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.TimerTask;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

/**
 * TimerTask for FrontPage. Mode 0 draws the page surface; any other mode polls
 * the connection state and updates the meters and status icons.
 */
public final class FrontPageTimerTask extends TimerTask {

    public final int mode;
    public final FrontPage page;

    public FrontPageTimerTask(final FrontPage page, final int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (mode) {

        case 0: // draw the surface
            // A finished page draws nothing and costs one second of sleep per run.
            if (page.finished) {
                FrontPage.sleepQuietly(1000);
                break;
            }
            try {
                // The sweep flag is read once per frame. When it is true, the frame skips the
                // adaptive back-off, pulls sleepMs down to at most -16 and ends without its delay
                // sleep.
                boolean sweep = Widget.skipAnimation;
                page.frameTime = System.currentTimeMillis();

                // Back-off example: with adaptive on, sleepMs at 20 and the last draw 50 ms ago,
                // the frame is skipped, sleepMs becomes 22 and the thread sleeps 30 ms. Since
                // sleepMs grows by 2 only while below 50, it settles at 50 or 51.
                if (page.surfaceHolder == null || (!sweep && FrontPage.adaptive && page.frameTime < page.lastDraw + 120 && page.sleepMs > 10)) {
                    // no surface yet, or adaptive mode and drawn recently: back off
                    if (page.sleepMs < 50) {
                        page.sleepMs += 2;
                    }
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException ignored) {
                    }
                    return;
                }

                // Each ordinary frame lengthens sleepMs by 2 ms. A sweep frame pulls it back to
                // -16, but a lower value such as -80 from the poll mode is kept. A value of 0 or
                // below means no sleep after the frame.
                if (!sweep) {
                    if (page.sleepMs < 50) {
                        page.sleepMs += 2;
                    }
                } else if (page.sleepMs > -16) {
                    page.sleepMs = -16;
                }

                // Once adaptive pacing has slowed past 10 ms, this extra 100 ms pause is added on
                // top of the per-frame sleep further down.
                if (FrontPage.adaptive && page.sleepMs > 10) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }

                // drawStart keeps the frame's start time, so lastDraw (used by the back-off test
                // above) records when the frame began rather than when painting ended.
                page.drawStart = page.frameTime;
                SurfaceHolder holder = page.surfaceHolder;

                if (!page.paused) {
                    if (holder != null && page.surfaceReady && !page.finished) {
                        page.drawing = true;
                        // Locks are taken holder first, then drawLock. The state is checked again
                        // inside them because finished or surfaceReady can change while the thread
                        // waits for the locks.
                        synchronized (holder) {
                            synchronized (page.drawLock) {
                                // skip lock if page is finished or surface gone
                                if (!page.finished && page.surfaceReady) {
                                    try {
                                        // On API level 27 (O_MR1) and newer the hardware canvas is
                                        // locked; older releases use the software lockCanvas.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                            page.canvas = holder.lockHardwareCanvas();
                                        } else {
                                            page.canvas = holder.lockCanvas(null);
                                        }
                                        if (page.canvas == null) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException ignored) {
                                            }
                                        }
                                        try {
                                            // A paint failure is caught and logged on its own, so
                                            // lastDraw is still updated and the unlock in finally
                                            // still runs.
                                            page.paintFrame(page.canvas);
                                        } catch (Throwable t) {
                                            ErrorReporter.logThrowable(t);
                                        }
                                        // lastDraw advances only when locking the canvas
                                        // succeeded, so a frame whose lock threw does not count as
                                        // recent for the adaptive back-off.
                                        page.lastDraw = page.drawStart;
                                    } catch (Throwable t) {
                                        ErrorReporter.logThrowable(t);
                                    } finally {
                                        try {
                                            if (page.canvas != null) {
                                                holder.unlockCanvasAndPost(page.canvas);
                                            }
                                        } catch (Throwable t) {
                                            ErrorReporter.logThrowable(t);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            // With no ready surface the thread waits 150 ms instead of spinning; a
                            // paused page waits 50 ms below.
                            Thread.sleep(150);
                        } catch (InterruptedException ignored) {
                        }
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignored) {
                    }
                }

                // drawing is true only while a frame is inside the locked section, and it is
                // cleared after every attempted frame, including in the outer catch.
                page.drawing = false;

                // A sweep frame clears the flag and returns without any delay sleep.
                if (sweep) {
                    Widget.skipAnimation = false;
                    break;
                }
                // Pacing after a sweep, worked through: sleepMs starts at -16 and rises by 2 per
                // frame. Frames 1 to 8 sleep nothing, and frame 8 reaches 0 and clears
                // skipAnimation. Frame 9 sleeps 2 ms, and the delay reaches 50 ms 24 frames after
                // that.
                long delay = page.sleepMs;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (Throwable ignored) {
                    }
                } else {
                    Widget.skipAnimation = false;
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                page.drawing = false;
            }
            break;

        default: // poll state and update the status icons
            if (page.finished) {
                FrontPage.sleepQuietly(1000);
                break;
            }
            // An unstarted or paused page waits 500 ms per tick and does no polling work.
            if (!page.started) {
                FrontPage.sleepQuietly(500);
                break;
            }
            if (page.paused) {
                FrontPage.sleepQuietly(500);
                break;
            }
            // The flag is set before Looper.prepare, so prepare is attempted only once per page
            // and is not called again on a thread that already has a looper.
            if (!page.looperReady) {
                page.looperReady = true;
                Looper.prepare();
            }
            try {
                // refreshSettings runs only when the settings hash differs from the last one seen,
                // so unchanged settings cost just a hash read per tick.
                if (page.lastSettings != AppState.getSettingsHash()) {
                    page.lastSettings = AppState.getSettingsHash();
                    page.refreshSettings();
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }

            try {
                int slot = 0;
                if (SystemClock.elapsedRealtime() > page.nextConnCheck) {
                    // re-read the connection preference at most once a second
                    String[] btOptions = TorqueSettings.baudRates;
                    // "WiFi" gives connType 1, "Bluetooth" (also the default) gives 0, and any
                    // other string gives 2. A present USB device overrides the result to 2.
                    String connPref = FrontPage.getStringPref("connection", "Bluetooth");
                    if (connPref.equals("WiFi")) {
                        page.connType = 1;
                    } else if (connPref.equals("Bluetooth")) {
                        page.connType = 0;
                    } else {
                        page.connType = 2;
                    }
                    if (AppState.usbDevice != null) {
                        page.connType = 2;
                    }
                    page.nextConnCheck = SystemClock.elapsedRealtime() + 1000;
                }

                // ease the needle angle toward 180 degrees
                float diff = Math.abs(180.0F - page.needleAngle);
                // Each tick closes a tenth of the gap: for example 100 goes to 108, then to 115.2.
                // The angle snaps to exactly 180 once it is within 0.02.
                if (diff >= 0.02F) {
                    if (page.needleAngle < 180.0F) {
                        page.needleAngle += diff / 10.0F;
                    } else {
                        page.needleAngle -= diff / 10.0F;
                    }
                } else {
                    page.needleAngle = 180.0F;
                }

                if (page.animating) {
                    // Velocity decays by a tenth per tick only while it is above -100; a value at
                    // or below -100 is left unchanged.
                    if (page.needleVelocity > -100.0F) {
                        page.needleVelocity -= page.needleVelocity / 10.0F;
                    }
                    // Each sweep tick adds 25 steps and holds the draw loop's sleepMs at -80.
                    // Starting from 0, the sweep lasts 72 ticks, and the draw mode then runs 40
                    // ordinary frames without sleeping.
                    if (page.sweepSteps < 1800) {
                        page.sleepMs = -80;
                        page.sweepSteps += 25;
                    }
                }

                // reset meters depending on which one is primary
                if (page.primaryMeter == page.secondaryMeter) {
                    // Resets run every tick, even between the 100 ms value updates. Only the
                    // primary meter's group is reset: the secondary meter alone, or the tertiary
                    // meter plus the secondary one. A primary meter that matches neither resets
                    // nothing.
                    if (page.secondaryMeter != null) {
                        page.secondaryMeter.reset();
                    }
                } else if (page.primaryMeter == page.tertiaryMeter) {
                    if (page.tertiaryMeter != null) {
                        page.tertiaryMeter.reset();
                    }
                    if (page.secondaryMeter != null) {
                        page.secondaryMeter.reset();
                    }
                }

                // Values refresh at most every 100 ms, and only the primary meter gets one. A
                // missing PID value is shown as 0 with precision 0.
                if (page.nextUpdate < System.currentTimeMillis()) {
                    page.nextUpdate = System.currentTimeMillis() + 100;
                    if (page.secondaryMeter != null && page.primaryMeter == page.secondaryMeter) {
                        Double val = (Double) AppState.getPidValue(page.secondaryMeter.pid);
                        if (val == null) {
                            page.secondaryMeter.setValue(0.0D, 0L);
                        } else {
                            page.secondaryMeter.setValue(val, AppState.getPrecision(page.secondaryMeter.pid));
                        }
                    }
                    if (page.tertiaryMeter != null && page.primaryMeter == page.tertiaryMeter) {
                        Double val = (Double) AppState.getPidValue(page.tertiaryMeter.pid);
                        if (val == null) {
                            page.tertiaryMeter.setValue(0.0D, 0L);
                        } else {
                            page.tertiaryMeter.setValue(val, AppState.getPrecision(page.tertiaryMeter.pid));
                        }
                    }
                    Object sentinel = FrontPage.sentinel;
                }

                // keep scrolling with a decaying velocity while the user isn't touching
                if (!page.userTouching && page.scrollPath != null) {
                    // Fling decay example: a velocity of 10 shrinks by a factor of 1.2 each tick
                    // (8.33, 6.94, and so on). It drops inside ±0.5 after 17 ticks, and
                    // scrollTarget then snaps to the path's last point.
                    if (page.scrollVelocity > 0.5F || page.scrollVelocity < -0.5F) {
                        page.scrollVelocity /= 1.2F;
                        float delta = page.applyScroll(page.scrollVelocity);
                        page.scrollOffset += delta;
                    } else {
                        page.scrollTarget = page.scrollPath[page.scrollPath.length - 1];
                        PointF startPt = page.scrollPath[0];
                    }
                }

                // The pass runs whenever the incremented count leaves remainder 1, for example on
                // ticks 1, 21 and 41.
                if (++page.tickCount % 20 == 1) {
                    // every 20th tick: pick the status icons; the slot value starts from the previous poll index
                    page.pollWeight = 0;
                    // Slot example: previous pollIndex 5, car status present (+4), external GPS
                    // with a recent fix (+0), and an active healthy connection with pollIndex now
                    // 6 (even, +0) give a slot of 9.
                    int slot2 = page.pollIndex;
                    // pollIndex advances before any parity test, so every odd/even check below
                    // uses the new value. Successive passes alternate, which makes the icons that
                    // are set to null on even passes blink.
                    int nextIndex = page.pollIndex = slot2 + 1;
                    Throwable error = null;
                    try {
                        if (page.hasCarStatus()) {
                            page.statusIcon = page.iconOn;
                            slot2 += 4;
                        } else {
                            if (ConnectionState.isSecondaryLink()) {
                                page.statusIcon = page.iconWarn;
                                slot2 += 2;
                                page.pollWeight += 2;
                            } else {
                                page.statusIcon = page.iconOff;
                                slot2 += 4;
                            }
                        }
                    } catch (Throwable t) {
                        // If the car-status check throws, slot falls back to the new pollIndex and
                        // the GPS and header steps are skipped for this pass.
                        error = t;
                        slot = nextIndex;
                    }
                    if (error == null) {
                        try {
                            if (AppState.gpsTracker != null && AppState.gpsTracker.externalGps) {
                                if (AppState.gpsTracker.hasRecentFix()) {
                                    // With an external GPS, a recent fix shows the fix icon
                                    // steadily and vbox mode alternates two icons. A closed stream
                                    // shows the no-fix icon, and an open stream without a fix
                                    // blinks the odd icon against nothing.
                                    page.gpsSlot = page.gpsFixSlot;
                                } else if (AppState.gpsTracker.vboxMode) {
                                    page.pollWeight += 4;
                                    if (page.pollIndex % 2 == 1) {
                                        slot2++;
                                        page.gpsSlot = page.gpsOddSlot;
                                    } else {
                                        page.gpsSlot = page.gpsEvenSlot;
                                    }
                                } else if (!AppState.gpsTracker.streamOpen) {
                                    slot2 += 3;
                                    page.gpsSlot = page.gpsNoFixSlot;
                                } else {
                                    page.pollWeight += 4;
                                    if (page.pollIndex % 2 == 1) {
                                        slot2++;
                                        page.gpsSlot = page.gpsOddSlot;
                                    } else {
                                        page.gpsSlot = null;
                                    }
                                }
                            } else if (!AndroidUtils.hasStoragePermission(page)) {
                                // Without an external GPS, missing storage permission is tested
                                // first and wins over any fix state.
                                page.gpsSlot = page.noGpsSlot;
                            } else if (AppState.gpsTracker != null && AppState.gpsTracker.hasRecentFix()) {
                                page.gpsSlot = page.gpsFixSlot;
                            } else if (AppState.gpsTracker != null && AppState.gpsTracker.connected) {
                                page.pollWeight += 4;
                                if (page.pollIndex % 2 == 1) {
                                    slot2++;
                                    page.gpsSlot = page.gpsFixSlot;
                                } else {
                                    page.gpsSlot = null;
                                }
                            } else {
                                slot2 += 3;
                                page.gpsSlot = page.gpsNoFixSlot;
                            }

                            ConnectionState connection = AppState.connection;
                            // For an active connection, more than 5 retries shows the failure
                            // icon, and more than 2 retries or noPoll shows busy. Otherwise the
                            // icon reflects the connection type. While a connect attempt is
                            // running, the type icon blinks instead.
                            if (connection != null && connection.isActive()) {
                                if (connection.retryCount > 5) {
                                    page.headerIcon = page.iconFail;
                                } else if (connection.retryCount > 2 || connection.noPoll) {
                                    page.headerIcon = page.iconBusy;
                                } else if (page.connType == 0) {
                                    page.headerIcon = page.iconBtIdle;
                                } else if (page.connType == 1) {
                                    page.headerIcon = page.iconWifiIdle;
                                } else if (page.connType == 2) {
                                    page.headerIcon = page.iconBtActive;
                                } else {
                                    page.headerIcon = page.iconOther;
                                }
                            } else if (connection != null && connection.connectThread != null && connection.connectThread.isAlive() && connection.connectThread.connecting) {
                                page.pollWeight += 8;
                                if (page.pollIndex % 2 == 1) {
                                    if (page.connType == 0) {
                                        page.headerIcon = page.iconBtIdle;
                                    } else if (page.connType == 1) {
                                        page.headerIcon = page.iconWifiIdle;
                                    } else if (page.connType == 2) {
                                        page.headerIcon = page.iconBtActive;
                                    } else {
                                        page.headerIcon = page.iconOther;
                                    }
                                    slot2 += 3;
                                } else {
                                    page.headerIcon = null;
                                }
                                page.iconSource = page.iconGeneric;
                            } else {
                                slot2++;
                                page.headerIcon = page.iconNone;
                                page.iconSource = page.iconGeneric;
                            }

                            if (connection != null && connection.isActive()) {
                                // A stalled active connection shows iconAlt steadily and adds 16
                                // to the weight. A healthy one blinks iconAlt on odd passes only.
                                if (connection.isStalled()) {
                                    page.pollWeight += 16;
                                    page.iconSource = page.iconAlt;
                                } else if (page.pollIndex % 2 == 1) {
                                    page.iconSource = page.iconAlt;
                                    slot2 += 3;
                                } else {
                                    page.iconSource = null;
                                }
                            } else {
                                slot2++;
                                page.iconSource = page.iconGeneric;
                            }
                        } catch (Throwable t) {
                            error = t;
                        }
                        // This also runs after a failure in the GPS or header step, so slot keeps
                        // whatever was added before the exception.
                        slot = slot2;
                    }
                    if (error != null) {
                        ErrorReporter.logThrowable(error);
                    }
                }

                // On ticks without a status pass slot is still 0, so lastSlot drops back to 0
                // between passes.
                if (slot != page.lastSlot) {
                    page.lastSlot = slot;
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            break;
        }
    }
}
