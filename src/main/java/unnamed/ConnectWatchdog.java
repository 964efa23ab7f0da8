/*
 * A background timer that watches one blocking Bluetooth connect for ClassicBluetoothConnector.
 * The connector starts it just before connect and clears running afterwards. If running is still
 * set after 35 one-second ticks, the watchdog acts once and then ends. With standardApi, which the
 * constructor always sets, it reports a non-responsive adapter. When the workaround applies, it
 * switches the adapter off and on while holding the connector's lock and recovery semaphore. The
 * other branch closes the socket, interrupts the waiting thread and wakes any thread waiting on
 * the socket.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class ConnectWatchdog extends Thread {

    /**
     * Thread blocked in connect; only the non-standard branch interrupts it.
     */
    public final Thread target;
    public final BluetoothSocket socket;
    /**
     * Cleared by the connector once its connect returns or fails; read on each tick and again at
     * timeout.
     */
    public boolean running;
    /**
     * Chooses between adapter recovery (true) and closing the socket and interrupting target
     * (false); the constructor sets it to true.
     */
    public final boolean standardApi;
    /**
     * Ticks left before timeout; 35 ticks of 1000 ms give roughly 35 seconds.
     */
    public int countdown;
    public final ClassicBluetoothConnector bc;

    public ConnectWatchdog(ClassicBluetoothConnector bc, Thread target, BluetoothSocket socket) {
        this.running = true;
        this.bc = bc;
        this.target = target;
        this.socket = socket;
        this.standardApi = true;
        this.countdown = 35;
    }

    @Override
    public void run() {
        // Leaves early once running is cleared; otherwise each tick sleeps a second and counts
        // down, and the timeout work runs when the count reaches zero.
        while (this.running && this.countdown > 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
            }
            this.countdown--;
            if (this.countdown == 0) {
                try {
                    // Checked again because connect may have finished during the last sleep.
                    if (this.running) {
                        if (this.standardApi) {
                            boolean abort;
                            AppState.logger.addLogLine("Bluetooth non responsive");

                            // Both On and Automatic turn the workaround on only when the SDK level
                            // is below 18; any other value turns it off.
                            String setting = FrontPage.getStringPref("bluetoothBugWorkaroundb", "Automatic");
                            boolean enabledWorkaround = false;
                            if (setting.equals("On") || setting.equals("Automatic")) {
                                int sdkVersion;
                                try {
                                    Class<?> version = Class.forName("android.os.Build$VERSION");
                                    Field SDK_INT = version.getField("SDK_INT");
                                    // SDK_INT is static, so getInt ignores its argument; if
                                    // reflection fails the level is taken as 3, which counts as
                                    // below 18.
                                    sdkVersion = SDK_INT.getInt(SDK_INT);
                                } catch (Throwable t) {
                                    sdkVersion = 3;
                                }
                                // Try to detect if the operating system is one which has this bug.
                                if (sdkVersion < 18) {
                                    enabledWorkaround = true;
                                }
                            }
                            if (enabledWorkaround) {
                                FrontPage.showNotification(R.drawable.notificationicon, 1, Translator.translate("Bluetooth driver failure"), Translator.translate("Enabling bluetooth bug workaround"), true);
                                abort = true;
                                AppState.logger.addLogLine("Bluetooth driver failure workaround active");
                            } else {

                                // Without the workaround no recovery runs and only the message
                                // differs: below SDK 18 the user is asked to enable the fix,
                                // otherwise the adapter is reported as not responding.
                                abort = false;
                                int sdkVersion = 3;
                                try {
                                    Class<?> version = Class.forName("android.os.Build$VERSION");
                                    Field SDK_INT = version.getField("SDK_INT");
                                    sdkVersion = SDK_INT.getInt(SDK_INT);
                                } catch (Throwable t) {
                                }
                                // Try to detect if the operating system is one which has this bug.
                                if (sdkVersion < 18) {
                                    FrontPage.showNotification(R.drawable.notificationicon, 1, Translator.translate("Bluetooth driver failure"), Translator.translate("Please enable BT workaround in General Settings"), true);
                                    AppState.logger.addLogLine("Bluetooth driver failure. Workaround disabled");
                                    FrontPage.statusMessage = Translator.translate("BT Failed. Please enable Bluetooth hang fix in General Settings");

                                } else {
                                    FrontPage.showNotification(R.drawable.notificationicon, 1, Translator.translate("Adapter not responding"), Translator.translate("The OBD2 adapter is not responding"), true);
                                    AppState.logger.addLogLine("OBD adapter not responding");
                                    FrontPage.statusMessage = Translator.translate("OBD2 adpater not responding");
                                }
                            }
                            if (abort) {
                                try {
                                    // This is the bluetooth bug that lots of android devices have

                                    TelephonyManager man = (TelephonyManager) AndroidUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                                    // a starts at 0, so a failing getCallState counts as idle; 0
                                    // is TelephonyManager.CALL_STATE_IDLE, and recovery runs only
                                    // then.
                                    int a = 0;
                                    try {
                                        a = man.getCallState();
                                    } catch (Throwable t) {
                                        ErrorReporter.logThrowable(t);
                                    }
                                    if (a == 0) {

                                        AppState.logger.addLogLine("Stage one recovery");
                                        // tryAcquire does not block: if another watchdog holds the
                                        // permit, this one skips recovery but still logs
                                        // completion.
                                        if (bc.recoverySemaphore.tryAcquire()) {
                                            // Holding the connector's lock keeps its socket close
                                            // from running during the adapter cycle.
                                            synchronized (this.bc.lock) {
                                                try {
                                                    // Try to call disable and wait a few cycles 
                                                    // to see if it helps, otherwise continue to phase two
                                                    this.bc.disableAdapter();
                                                    // Disable is repeated once a second for up to 12
                                                    // checks while the adapter still reports enabled.
                                                    int counter = 12;
                                                    while (counter-- > 0 && this.bc.isEnabled()) {
                                                        try {
                                                            Thread.sleep(1000L);
                                                        } catch (InterruptedException iexc) {
                                                        }
                                                        this.bc.disableAdapter();
                                                    }

                                                    AppState.logger.addLogLine("Stage two recovery");
                                                    // Try disabling for a bit, then re-enabling and hope for the best
                                                    try {
                                                        Thread.sleep(2000L);
                                                    } catch (Throwable t) {
                                                    }
                                                    // enableAdapter itself can wait up to about 8
                                                    // seconds, and it is then retried each second for up
                                                    // to 14 checks while the adapter still reports
                                                    // disabled.
                                                    this.bc.enableAdapter();
                                                    counter = 14;
                                                    while (counter-- > 0 && !this.bc.isEnabled()) {
                                                        try {
                                                            Thread.sleep(1000L);
                                                        } catch (InterruptedException iexc) {
                                                        }
                                                        this.bc.enableAdapter();
                                                    }
                                                } catch (Throwable t) {
                                                    ErrorReporter.logThrowable(t);
                                                }
                                            }
                                            // Released only on the path where tryAcquire
                                            // succeeded, so the permit count stays at one.
                                            this.bc.recoverySemaphore.release();
                                        }
                                        AppState.logger.addLogLine("Recovery complete");

                                    } else {
                                        // During a call nothing is changed, and since the loop
                                        // ends after the timeout, recovery is not tried again by
                                        // this watchdog.
                                        AppState.logger.addLogLine("Waiting gracefully until phone is not in use");
                                    }

                                } catch (Throwable t) {
                                    ErrorReporter.logThrowable(t);
                                }
                            }
                        } else {

                            AppState.logger.addLogLine("Interrupting thread");
                            // Closing the socket makes a connect blocked in another thread return
                            // with an IOException.
                            this.socket.close();
                            try {
                                this.target.interrupt();
                            } catch (Throwable t) {
                            }
                            // notifyAll requires holding the socket's monitor, hence the
                            // synchronized block.
                            synchronized (this.socket) {
                                this.socket.notifyAll();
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
