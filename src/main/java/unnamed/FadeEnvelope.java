/*
 * Computes a gain level for a sample position from an attack ramp and a later release ramp.
 */
package unnamed;

public final class FadeEnvelope {
    public int attackDuration;
    public int sampleCount;
    public float sustainLevel;
    public float peakLevel;
    public int releaseDuration;
    public long attackStart = Long.MIN_VALUE;
    public long releaseStart = -1;
    public long offset = 0;

    /**
     * The level is 0 before attackStart. Until releaseStart, or always while releaseStart is
     * negative, it rises linearly to 0.5 over attackDuration samples, so 50 samples into a
     * 100-sample attack gives 0.25. After releaseStart it rises from 1 minus peakLevel toward 1
     * over releaseDuration samples.
     */
    public final float levelAt(long samplePosition) {
        if (samplePosition < attackStart) {
            return 0f;
        } else if (
                releaseStart < 0 || samplePosition < releaseStart) {
            return MathUtils.clamp((float) (samplePosition - attackStart) / attackDuration, 0f, 1f) * 0.5f;
        } else {
            return MathUtils.clamp((float) (samplePosition - releaseStart) / releaseDuration, 0f, 1f) * peakLevel + (1f - peakLevel);
        }
    }
}
