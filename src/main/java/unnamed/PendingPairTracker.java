/*
 * Stores the latest raw pair of ints and applies each set value to firstValue and secondValue,
 * crossing them over when swapped is true.
 */
package unnamed;

public final class PendingPairTracker {

    public int firstValue = 0;
    public int secondValue = 0;

    public int pendingFirst = Integer.MIN_VALUE;
    public int pendingSecond = Integer.MIN_VALUE;
    public int spareA = 0;
    public int spareB = 0;
    public boolean swapped = false;
    public boolean hasPending = false;

    // Integer.MIN_VALUE marks a value that is not set; when swapped the pair is applied in reverse order.
    public final void record(int firstRaw, int secondRaw) {
        // The raw pair is kept exactly as given: unswapped, and with any unset markers still in
        // it.
        this.pendingFirst = firstRaw;
        this.pendingSecond = secondRaw;
        this.hasPending = true;
        // For example, with swapped true, record(5, Integer.MIN_VALUE) sets secondValue to 5 and
        // leaves firstValue as it was.
        if (this.swapped) {
            if (secondRaw != Integer.MIN_VALUE) {
                this.firstValue = secondRaw;
            }
            if (firstRaw != Integer.MIN_VALUE) {
                this.secondValue = firstRaw;
            }
        } else {
            if (firstRaw != Integer.MIN_VALUE) {
                this.firstValue = firstRaw;
            }
            if (secondRaw != Integer.MIN_VALUE) {
                this.secondValue = secondRaw;
            }
        }
    }
}
