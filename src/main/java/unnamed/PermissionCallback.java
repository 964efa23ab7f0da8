/*
 * Runs one startup or background job on the FrontPage, chosen by index. The jobs post work to the
 * UI, create an import task, install a new server session, start monitors and timers, check
 * whether GPS is off, request permissions or continue startup. Several cases sleep first and then
 * check FrontPage.shuttingDown, so a shutdown during the wait skips the work. They block whichever
 * thread runs them, for up to about 63 seconds in case 5.
 */
package unnamed;

import android.provider.Settings;

import org.soltetec.torque.landing.FrontPage;

public final class PermissionCallback implements Runnable {
    final public FrontPage p;
    final public int index;
    public PermissionCallback(final FrontPage p, final int index) {
        this.p = p;
        this.index = index;
    }

    @Override
    public void run() {
        switch(index) {
            case 0: {
                // Posts an ActionRunnable with code 9 that holds this callback; the work runs
                // later, wherever postToUi sends it.
                FrontPage.postToUi(new ActionRunnable(9, this));
                return;
            }
            case 1: {
                try {
                    // A failed construction sets the field to null, so no earlier task stays in
                    // place.
                    AppState.importTask = new ImportTask(3);
                } catch(Throwable e) {
                    AppState.importTask = null;
                }
                return;
            }
            case 2: {
                try {
                    // The lock is held through the 15-second sleep, so other code that
                    // synchronizes on keyLock waits at least that long.
                    synchronized (FrontPage.keyLock) {
                        byte[] keyData = FrontPage.keyData;
                        if (keyData != null) {
                            // The local is the same array as FrontPage.keyData, so this write
                            // changes the shared key data. An array shorter than 6 throws, and the
                            // outer catch quietly ends the case.
                            keyData[5] = -23;
                        }

                        try {
                            // An interrupt is swallowed: the sleep ends early and the work goes
                            // on.
                            Thread.sleep(15000L);
                        } catch (InterruptedException e) {
                        }

                        // activeKey is switched even when there is no key data.
                        FrontPage.activeKey = FrontPage.pendingKey;

                        if (keyData != null) {
                            // The session is built from the key data, the package name and "and"
                            // followed by the device's Settings.Secure android_id. It is only
                            // started when key data exists.
                            FrontPage.session = new SessionManager(FrontPage.getAppContext(),
                                    new ServerLink(FrontPage.getAppContext(), new DocumentNode(keyData, p.getPackageName(),
                                            "and" + Settings.Secure.getString(AndroidUtils.appContext.getContentResolver(), "android_id"))), FrontPage.serverHost);
                            FrontPage.startSession();
                        }
                    }

                } catch (Throwable e) {
                }
                return;
            }
            case 3: {
                try {
                    // Sleep for a while to let the system settle
                    Thread.sleep(5800L);
                } catch (Throwable e) {
                }

                // Only getInstance is called, and its return value is not kept.
                if (!FrontPage.shuttingDown) {
                    TaskManager.getInstance();
                }
                return;
            }
            case 4: {
                try {
                    Thread.sleep(1500L);

                } catch (Throwable e) {
                }

                if (!FrontPage.shuttingDown) {
                    // Defaults apply when a preference is unset: file logging is off, and trip
                    // recording is on, so its timer starts.
                    if (FrontPage.getBooleanPref("alwaysFileLog", false)) {
                        FrontPage.setFileLogging(true);
                    }

                    if (FrontPage.getBooleanPref("tripRecording", true)) {
                        AppState.tripRecorder.startTimer();

                    } else {
                        AppState.tripRecorder.stopTimer();
                    }

                    AlarmMonitor.startMonitor();
                }
                return;
            }
            case 5: {
                // Worst case: 70 polls × 900 ms, about 63 seconds, before giving up.
                int retries = 70;
                try {
                    // Wait for the front page to start, up to 70 tries
                    while (retries > 0 && !FrontPage.isStarted()) {
                        --retries;

                        try {
                            Thread.sleep(900L);
                        } catch (InterruptedException e) {
                        }
                    }

                    // This is posted whether or not the page started before retries ran out.
                    AppState.uiHandler.post(new DelayedCall(19, this));
                } catch(Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            }
            case 6: {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                }

                // The check needs both flags clear, so a page that is stopped but not shutting
                // down also skips the check.
                if (!FrontPage.shuttingDown && !FrontPage.stopped) {
                    if (!AppState.gpsTracker.gpsActive) {
                        try {
                            if (FrontPage.getBooleanPref("gpsOffWarning", true)) {
                                if (!AppState.gpsTracker.locationManager.isProviderEnabled("gps")) {
                                    // gpsActive is set before posting, so the guard above makes
                                    // later runs of this case skip the warning.
                                    AppState.gpsTracker.gpsActive = true;
                                    FrontPage.postToUi(new DelayedAction(10));
                               }
                            }

                        } catch (Throwable e) {
                            try { ErrorReporter.logThrowable(e); } catch(Throwable th) {}
                        }
                    }
                }
                return;
            }
            case 7: {
                // Copies the pending list as it is now; permissions added after this line are not
                // part of this request.
                String[] permissions = FrontPage.pendingPermissions.toArray(new String[0]);
                DeviceHelper.requestPermissions(p, permissions);
                return;
            }
            default: {
                // Any index above 7 or below 0 continues startup with this page.
                FrontPage.continueStartup(p);
                return;
            }
        }
    }
}
