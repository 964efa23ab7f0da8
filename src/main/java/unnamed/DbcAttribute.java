/*
 * Holds one DBC attribute definition whose name, value count, value type and object are fixed when
 * it is built, while valueRange starts empty and stays writable.
 */
package unnamed;

/** An attribute definition of a DBC file (BA_DEF_). */
public final class DbcAttribute {
    public final String attrName;
    public final int valueCount;
    public final String valueType;
    public final String object;
    public String valueRange = "";

    public DbcAttribute(String attrName, int valueCount, String valueType, String object) {
        this.attrName = attrName;
        this.valueCount = valueCount;
        this.valueType = valueType;
        this.object = object;
    }
}
