package org.soltetec.torque.scripting.functions;

import android.os.SystemClock;

public abstract class Time {


    /**
     * Suspend the script for sleepMS milliseconds
     *
     * @param sleepMS the time to sleep in milliseconds
     */
    public static final void sleep(long sleepMS) throws InterruptedException {
        try {
            // Any failure during the sleep, including interruption, surfaces as an
            // InterruptedException with the message "Cancelled". This lets a sleeping script be
            // stopped.
            Thread.sleep(sleepMS);
        } catch (Throwable t) {
            throw new InterruptedException("Cancelled");
        }
    }

    /**
     * Return the system time in milliseconds since 1970-01-01 00:00
     *
     * @return the system time in milliseconds
     */
    public static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Return the system time elapsed since boot
     *
     * @return system time since boot in milliseconds, including any time spent in deep sleep on the device
     */
    public static final long elapsedRealtime() {
        // Unlike currentTimeMillis, this keeps counting through deep sleep and is not affected by
        // wall-clock changes, so it suits measuring intervals.
        return SystemClock.elapsedRealtime();
    }
}
