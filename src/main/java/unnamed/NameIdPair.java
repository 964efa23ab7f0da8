/*
 * Immutable pairing of a name string with an integer id.
 */
package unnamed;

public final class NameIdPair {
    public final int id;
    public final String name;

    public NameIdPair(String str, int i) {
        this.id = i;
        this.name = str;
    }
}
