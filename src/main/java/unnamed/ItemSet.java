/*
 * Holds one mutable hash set that callers fill and read directly.
 */
package unnamed;

import java.util.HashSet;

public final class ItemSet {
    public final HashSet items = new HashSet();
}
