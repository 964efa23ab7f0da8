/*
 * Shared timeout of 350 seconds, kept as 350000 milliseconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Timeouts {
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(350);
}
