/*
 * Immutable pair of an int index and a float scale; the constructor takes the index first.
 */
package unnamed;

public final class ScalePair {

    public final float scale;
    public final int index;

    public ScalePair(final int index, final float scale) {
        this.index = index;
        this.scale = scale;
    }
}
