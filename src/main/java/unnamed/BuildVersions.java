/*
 * Holds one flag, computed when the interface is initialized, that is true on SDK level 27 or
 * higher.
 */
package unnamed;

import android.os.Build;

public interface BuildVersions {
    boolean SDK_AT_LEAST_27 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1);
}
