/*
 * Interpolates linearly between table samples spaced evenly across 0..1. Inputs at or beyond
 * either end return exactly 0 or 1, not the first or last sample.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class TableInterpolator implements Interpolator {

    public final float step;
    public final float[] table;

    public TableInterpolator(float[] values) {
        this.table = values;
        this.step = 1.0f / (float) (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0F) {
            return 1.0F;
        }

        if (input <= 0.0F) {
            return 0.0F;
        }

        // With 5 samples, step is 0.25; input 0.6 gives position 2 and weight (0.6 − 0.5) / 0.25 =
        // 0.4. The min keeps position + 1 inside the table.
        int position = Math.min((int) ((float) (table.length - 1) * input), table.length - 2);

        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;
        return table[position] + weight * (table[position + 1] - table[position]);
    }
}
