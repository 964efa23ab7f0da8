/*
 * Holds two Rect references with value equality, so a pair can serve as a key in hash-based
 * collections.
 */
package unnamed;

import android.graphics.Rect;

public final class RectPair {
    public final Rect first;
    public final Rect second;

    public RectPair(Rect paramRect1, Rect paramRect2) {
        this.first = paramRect1;
        this.second = paramRect2;
    }

    /**
     * Each side is compared with Objects.equals, so pairs holding null in the same slot are equal.
     */
    public final boolean equals(Object paramObject) {
        boolean bool1 = paramObject instanceof RectPair;
        boolean bool2 = false;
        if (!bool1) {
        } else {
            RectPair localRectPair = (RectPair) paramObject;
            boolean bool3 = java.util.Objects.equals(localRectPair.first, this.first);
            bool2 = false;
            if (bool3) {
                boolean bool4 = java.util.Objects.equals(localRectPair.second, this.second);
                bool2 = false;
                if (bool4) {
                    bool2 = true;
                }
            }
        }
        return bool2;
    }

    public final int hashCode() {
        // Requires both rects to be non-null. XOR makes (a, b) and (b, a) hash alike although
        // equals tells them apart, and equal rects in both slots hash to 0.
        return this.first.hashCode() ^ this.second.hashCode();
    }

    public final String toString() {
        // Prints as Pair{first second}, using each Rect's own toString.
        StringBuilder localStringBuilder = new StringBuilder("Pair{");
        localStringBuilder.append(this.first).append(" ");
        localStringBuilder.append(this.second).append("}");
        return localStringBuilder.toString();
    }
}
