/*
 * Moves an output value toward the latest input in equal steps, one step per getFilteredValue
 * call, and then passes it through an ExponentialFilter constructed with 0.2. addValue sets the
 * target and step size from the gap between inputs. getFilteredValue records the time between its
 * own calls in intervalMillis, which the next addValue uses to count steps.
 */
package unnamed;

public final class TimeDomainSmoother extends SerializableBase {
    public final ExponentialFilter filter;
    public long lastUpdateMillis;
    public long lastInputMillis = 0;
    public long intervalMillis;
    public double smoothedValue = 0.0;
    public double valueStep = 0.0;
    private transient Double targetValue;

    public TimeDomainSmoother() {
        this.filter = new ExponentialFilter(0.2f);
        this.intervalMillis = 20;
    }

    public final void addValue(final double inputValue, long inputTimestamp) {
        synchronized (this) {
            if (Double.isInfinite(inputValue)) {
                throw new KeyFormatException(Translator.translate("Attempt to add infinity to Time Domain function"));
            }
            if (Double.isNaN(inputValue)) {
                throw new KeyFormatException(Translator.translate("Attempt to add invalid value to Time Domain function"));
            }

            if (Double.isNaN(smoothedValue) || Double.isInfinite(smoothedValue)) {
                smoothedValue = inputValue;
            }
            if ((lastUpdateMillis == 0) || (lastInputMillis == 0)) {
                // The first input, or any input before getFilteredValue has ever run, snaps the
                // value straight to the input.
                smoothedValue = inputValue;
            }

            // Input update interval
            final long inputDeltaMillis = (inputTimestamp - lastInputMillis);
            lastInputMillis = inputTimestamp;

            // Use increment instead of jumping straight to target: this smooths out the slope
            final double difference = inputValue - smoothedValue;
            final long stepCount = inputDeltaMillis / intervalMillis;

            // Example: inputs 100 ms apart with intervalMillis 20 give 5 steps, so moving from 10
            // to 20 goes by 2; a gap shorter than intervalMillis gives 0 steps and a non-finite
            // step, which getFilteredValue skips.
            valueStep = difference / ((double) stepCount);
            targetValue = inputValue;
        }
    }

    public final float getFilteredValue() {
        synchronized (this) {

        // Find output update interval
        final long now = System.currentTimeMillis();
        intervalMillis = Math.max(10, Math.abs(now - lastUpdateMillis));
        // Remember when the output was last updated.
        lastUpdateMillis = now;

        // Progressively approach target value
        // Ignore invalid values - NaN or Infinity.
        if (!Double.isNaN(valueStep) && !Double.isInfinite(valueStep)) {
            smoothedValue += valueStep;
            // Overshoot past the target is clamped, so the value stops at the input instead of
            // moving further on later calls.
            if (targetValue != null && ((valueStep > 0 && smoothedValue > targetValue)
                    || (valueStep < 0 && smoothedValue < targetValue))) {
                smoothedValue = targetValue;
            }
        }

        return filter.apply(smoothedValue);
        }
    }
}
