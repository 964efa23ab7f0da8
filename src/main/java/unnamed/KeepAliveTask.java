/*
 * Checks a connection link for idleness from a Timer, and either times it out or writes a
 * protocol-dependent keep-alive. attach() installs the current streams, bumps sequence and, when
 * writing, stamps lastActivityTime. run() compares uptime with lastActivityTime and calls the
 * shared ConnectionState's handleTimeout() once idle time passes 14000 ms plus timeoutMargin.
 * Otherwise it writes to the output stream while holding that stream's monitor. run() does nothing
 * until attach() has been called with isWriting true and a non-null input stream.
 */
package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimerTask;

/**
 * Timer task that keeps the connection alive.
 * <p>
 * Sends a protocol-specific keep-alive command when the link has been idle, and
 * triggers the connection's timeout handling once no activity has been seen for
 * 14 seconds plus the connection's timeout margin.
 * </p>
 */
public final class KeepAliveTask extends TimerTask {
    /**
     * Shared connection state; this task reads its config, protocol flags and logger, and updates
     * its retryCount.
     */
    public final ConnectionState connection;
    /**
     * Uptime in milliseconds of the last activity; while it is zero, run() stays idle.
     */
    public long lastActivityTime = 0L;
    public boolean writing = false;
    /**
     * Incremented by each attach(); run() compares it with the value read at its start, so streams
     * swapped mid-run are not written to.
     */
    public int sequence = 0;
    public InputStream inputStream;
    public OutputStream outputStream;

    public KeepAliveTask(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Any Throwable is swallowed at the end, because an exception escaping a TimerTask would
        // cancel its Timer.
        try {
            long currentTime = SystemClock.uptimeMillis();
            long currentSequence = this.sequence;
            if ((this.inputStream != null && this.writing && this.lastActivityTime != 0) || currentSequence != currentSequence) {
                // While keepAlive is set or uptime is before pollUntil, activity is refreshed to a
                // time at or after currentTime. timedOut is then false and neither idle check
                // below passes; e.g. currentTime 50000 refreshed to 50002.
                if (this.connection.config.keepAlive || SystemClock.uptimeMillis() < this.connection.config.pollUntil) {
                    this.lastActivityTime = SystemClock.uptimeMillis();
                }
                // Skips the pass while a request is pending, until 5000 ms of elapsed realtime
                // after lastConnectTime.
                if (this.connection.pendingRequest == null || SystemClock.elapsedRealtime() >= this.connection.lastConnectTime + 5000) {
                    // Example: lastActivityTime 100000 with timeoutMargin 1000 times out at
                    // currentTime 115001, but not at 115000.
                    boolean timedOut = currentTime > this.lastActivityTime + 14000 + this.connection.timeoutMargin;
                    if (timedOut) {
                        this.connection.handleTimeout();
                    }
                    // Sends only if no attach() ran since the sequence snapshot was taken.
                    if (this.inputStream != null && this.sequence == currentSequence) {
                        // In suspended2 mode any idle time beyond lastActivityTime triggers a
                        // send; the other branch waits more than 7600 ms.
                        if (this.connection.suspended2) {
                            if (currentTime > this.lastActivityTime && !timedOut && !this.connection.suspended) {
                                this.connection.logger.addLogLine("");
                                try {
                                    String savedCommand = this.connection.lastCommand;
                                    // Holding the stream's monitor keeps these writes from
                                    // interleaving with other code that synchronizes on the same
                                    // stream.
                                    synchronized (this.outputStream) {
                                        if (this.connection.initialized && this.connection.echoDisabled) {
                                            this.connection.sendCommand(this.outputStream, "\r", 1280);
                                            this.connection.sendCommand(this.outputStream, "ATMA\r", 280);
                                        } else {
                                            int protocol = this.connection.protocolState;
                                            // Protocol 14 writes a raw frame, flushes, then sleeps
                                            // 2300 ms on the timer thread; writeBlocked or a null
                                            // stream skips both the write and the sleep.
                                            if (protocol == 14) {
                                                OutputStream rawStream = this.outputStream;
                                                byte[] frame = TorqueUtils.buildHexFrameBytes("");
                                                if (!this.connection.writeBlocked && rawStream != null) {
                                                    rawStream.write(frame);
                                                    rawStream.flush();
                                                    try {
                                                        Thread.sleep(2300L);
                                                    } catch (InterruptedException e) {
                                                    }
                                                }
                                            } else if (protocol != 16) {
                                                if (protocol == 18) {
                                                    this.connection.sendCommand(this.outputStream, new String(new char[]{}), 1500);
                                                } else {
                                                    this.connection.sendCommand(this.outputStream, "\r", 380);
                                                }
                                            } else {
                                                // Protocol 16 sends nothing; retryCount is zeroed
                                                // here and then incremented below, so it ends at 1.
                                                this.connection.retryCount = 0;
                                            }
                                        }
                                    }
                                    // Counts every pass through the block, including passes where
                                    // nothing was written.
                                    this.connection.retryCount++;
                                } catch (IOException e) {
                                    if (e.getMessage() != null && (e.getMessage().contains("IllegalMonitorStateException") || e.getMessage().contains("attempt to unlock"))) {
                                        String[] deviceIDCommands = ConnectionState.INIT_COMMANDS;
                                        this.connection.logger.addLogLine("");
                                    }
                                    this.connection.logger.logException(e);
                                    // A failed write is logged and handled as a timeout.
                                    this.connection.handleTimeout();
                                }
                            }
                        } else if (this.connection.protocolState == 16) {
                            // Outside suspended2 mode, protocol 16 only resets retryCount to 0 and
                            // sends nothing.
                            this.connection.retryCount = 0;
                        } else {
                            // Example: with lastActivityTime 100000, a send happens only once
                            // currentTime exceeds 107600 and the link is neither timed out nor
                            // suspended.
                            if (currentTime > this.lastActivityTime + 7600 && !timedOut && !this.connection.suspended) {
                                this.connection.logger.addLogLine("");
                                String[] deviceIDCommands = ConnectionState.INIT_COMMANDS;
                                try {
                                    String savedCommand = this.connection.lastCommand;
                                    synchronized (this.outputStream) {
                                        if (this.connection.initialized && this.connection.echoDisabled) {
                                            this.connection.sendCommand(this.outputStream, "\r", 1280);
                                            this.connection.sendCommand(this.outputStream, "ATMA\r", 280);
                                        } else {
                                            int protocol = this.connection.protocolState;
                                            if (protocol == 14) {
                                                OutputStream rawStream = this.outputStream;
                                                byte[] frame = TorqueUtils.buildHexFrameBytes("");
                                                if (!this.connection.writeBlocked && rawStream != null) {
                                                    rawStream.write(frame);
                                                    rawStream.flush();
                                                    try {
                                                        // A 2200 ms pause, shorter than the 2300 ms on the
                                                        // suspended2 path.
                                                        Thread.sleep(2200L);
                                                    } catch (InterruptedException e) {
                                                    }
                                                }
                                            } else if (protocol != 16) {
                                                if (protocol == 18) {
                                                    this.connection.sendCommand(this.outputStream, new String(new char[]{}), 200);
                                                } else if (protocol != 19) {
                                                    this.connection.logger.addLogLine("timing out, sending ATI");
                                                    this.connection.sendCommand(this.outputStream, "", 280);
                                                }
                                            }
                                        }
                                    }
                                    this.connection.retryCount++;
                                } catch (IOException e) {
                                    if (e.getMessage() != null && (e.getMessage().contains("IllegalMonitorStateException") || e.getMessage().contains("attempt to unlock"))) {
                                        String[] commands = ConnectionState.INIT_COMMANDS;
                                        this.connection.logger.addLogLine("");
                                    }
                                    this.connection.logger.logException(e);
                                    this.connection.handleTimeout();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * A positive offset delays the idle clock: offset 3000 at uptime 10000 sets lastActivityTime
     * to 13000, so a timeout needs uptime above 27000 plus timeoutMargin. With isWriting false,
     * lastActivityTime is unchanged but writing is cleared, which keeps run() idle.
     */
    public final void attach(boolean isWriting, InputStream inputStream, OutputStream outputStream, long offset) {
        if (isWriting) {
            this.lastActivityTime = offset + SystemClock.uptimeMillis();
        }
        // Bumping sequence makes a run() already in progress skip its send on the old streams.
        this.sequence++;
        boolean initialized = this.connection.initialized;
        this.writing = isWriting;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }
}
