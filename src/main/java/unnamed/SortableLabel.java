/*
 * Pairs a name with a value and sorts and prints by name only. compareTo compares with the other
 * object's toString, so another SortableLabel is compared by its name.
 */
package unnamed;

public final class SortableLabel implements Comparable {
    public final String name;
    public final String value;

    public SortableLabel(String str, String str2) {
        this.name = str;
        this.value = str2;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return this.name.compareTo(obj.toString());
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.name;
    }
}
