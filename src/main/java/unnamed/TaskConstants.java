/*
 * Holds DEFAULT_MODE, which is set to 0 when the class is initialized.
 */
package unnamed;

import java.util.HashMap;

public abstract class TaskConstants {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        new HashMap<>();
    }
}
