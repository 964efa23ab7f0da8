/*
 * Plain holder of a name, a byte size and string values.
 */
package unnamed;

public final class ItemInfo {

    public String[] values;
    public long     sizeBytes;
    public String   name;
}
