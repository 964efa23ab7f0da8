package unnamed;

/** Average of the last count values added, for the equation function of that name. */
public final class Average extends SerializableBase {
    public final double[] values;
    public int size;
    public int next;

    public Average(int count) {
        values = new double[Math.max(1, count)];
    }

    public final double addAndGetAverage(double value) {
        values[next] = value;
        next = (next + 1) % values.length;
        if (size < values.length) size++;
        double sum = 0;
        for (int i = 0; i < size; i++) sum += values[i];
        return sum / size;
    }
}
