/*
 * Immutable group of four integer edge insets with value equality and conversion to the platform
 * Insets type. of() hands back the shared EMPTY instance whenever every edge is zero.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsValue {
    public static final InsetsValue EMPTY = new InsetsValue(0, 0, 0, 0);

    public final int bottom;

    public final int left;

    public final int right;


    public final int top;

    public InsetsValue(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static InsetsValue of(int left, int top, int right, int bottom) {
        // The OR of the four values is zero only when all four are zero. For example, (0,0,0,0)
        // returns EMPTY, while (0,-1,0,0) builds a new object because -1 sets bits.
        if ((left | top | right | bottom) == 0) return EMPTY;

        return new InsetsValue(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Since the class is final, comparing getClass behaves the same as an instanceof check.
        if (o == null || getClass() != o.getClass()) return false;
        InsetsValue insets = (InsetsValue) o;

        if (bottom != insets.bottom) return false;
        if (left != insets.left) return false;
        if (right != insets.right) return false;
        return top == insets.top;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31 in left, top, right, bottom order. Objects that
        // are equal produce equal hashes because equals compares the same four fields.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }

    public final Insets toInsets() {
        // Insets.of on the platform class requires API 29.
        return Insets.of(left, top, right, bottom);
    }

}
