/*
 * Holds a shared five-second timeout, 5000 ms.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {

    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);
}
