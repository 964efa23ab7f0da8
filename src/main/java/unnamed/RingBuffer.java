/*
 * Holds a fixed circular buffer of 8192 ints or bytes, read one element at a time, for one of four
 * owner classes chosen by the constructor. read dispatches on kind. Each path takes the lock,
 * takes the element at readPosition if the buffer is non-empty, decrements count and wraps the
 * position. An empty buffer is not waited on: read returns at once with -1 or -2 according to the
 * owner's open, active or done flag.
 */
package unnamed;

public final class RingBuffer {
    private static final int SIZE = 8192;
    public final Object lock;
    public final Object owner;
    /**
     * An int[] for kinds 0, 2 and 3, and a byte[] for kind 1; the casts in each take method rely
     * on this match.
     */
    public volatile Object buffer;
    public volatile int count;
    public volatile int readPosition;
    public volatile int writePosition;
    /**
     * Fixed by the constructor used; it selects both the buffer type and which owner flag read
     * consults.
     */
    public final int kind;

    public RingBuffer(BleConnection owner) {
        this.kind = 0;
        this.owner = owner;
        lock = new Object();
        count = 0;
        buffer = new int[SIZE];
        readPosition = 0;
        writePosition = 0;
    }

    public RingBuffer(BluetoothStreams owner) {
        this.kind = 1;
        this.owner = owner;
        lock = new Object();
        count = 0;
        buffer = new byte[SIZE];
        readPosition = 0;
        writePosition = 0;
    }

    public RingBuffer(KiwiConnection owner) {
        this.kind = 2;
        this.owner = owner;
        lock = new Object();
        count = 0;
        buffer = new int[SIZE];
        readPosition = 0;
        writePosition = 0;
    }

    public RingBuffer(ChunkSource owner) {
        this.kind = 3;
        this.owner = owner;
        lock = new Object();
        count = 0;
        buffer = new int[SIZE];
        readPosition = 0;
        writePosition = 0;
    }

    private int takeInt() {
        int value = 0;
        boolean taken = false;
        synchronized (lock) {
            while (!taken) {
                // When readPosition has passed writePosition the data wraps, and subtracting the
                // length puts both positions on one line. With 8192 slots, read 8190 and write 3
                // give end -2, which is below 3, so an element is available. Equal positions mean
                // empty.
                int end = (readPosition > writePosition)
                     ? (readPosition - ((int[]) buffer).length)
                     : (readPosition);
                if (end < writePosition) {
                    count--;
                    value = ((int[]) buffer)[readPosition++];
                    // Wraps the read position back to 0 after the last slot.
                    readPosition %= ((int[]) buffer).length;
                    taken = true;
                } else {
                    // On an empty buffer, returns -1 once the owner is no longer open and -2 while
                    // it is, so callers can tell end of stream from no data yet.
                    if (!((BleConnection) owner).open) {
                        return -1;
                    } else {
                        return -2;
                    }
                }
            }
            return value;
        }
    }

    private int takeByte() {
        int value = 0;
        boolean taken = false;
        synchronized (lock) {
            while (!taken) {
                int end = (readPosition > writePosition)
                        ? (readPosition - ((byte[]) buffer).length)
                        : (readPosition);
                if (end < writePosition) {
                    count--;
                    // Masking gives 0 to 255, so a byte never collides with -1 or -2.
                    value = ((byte[]) buffer)[readPosition++] & 0xFF;
                    readPosition %= ((byte[]) buffer).length;
                    taken = true;
                } else {
                    if (!((BluetoothStreams) owner).open) {
                        return -1;
                    } else {
                        return -2;
                    }
                }
            }
            return value;
        }
    }

    private int takeIntFromSource() {
        int value = 0;
        boolean taken = false;
        synchronized (lock) {
            while (!taken) {
                int end = (readPosition > writePosition)
                         ? (readPosition - ((int[]) buffer).length)
                        : (readPosition);
                if (end < writePosition) {
                    count--;
                    value = ((int[]) buffer)[readPosition++];
                    readPosition %= ((int[]) buffer).length;
                    taken = true;
                } else {
                    // Same rule as takeInt, but it reads the KiwiConnection active flag.
                    if (!((KiwiConnection) owner).active) {
                        return -1;
                    } else {
                        return -2;
                    }
                }
            }
            return value;
        }
    }

    /**
     * Dispatches on kind; kind 3 is handled inline with the same take logic, using the ChunkSource
     * done flag.
     */
    public final int read() {
        switch (kind) {
            case 0:
                return takeInt();
            case 1:
                return takeByte();
            case 2:
                return takeIntFromSource();
            default:
                int value = 0;
                boolean taken = false;
                synchronized (lock) {
                    while (!taken) {
                        int end = (readPosition > writePosition)
                                ? (readPosition - ((int[]) buffer).length)
                                : (readPosition);
                        if (end < writePosition) {
                            count--;
                            value = ((int[]) buffer)[readPosition++];
                            readPosition %= ((int[]) buffer).length;
                            taken = true;
                        } else {
                            // For kind 3 an empty buffer returns -2 while done is false and -1
                            // once done is true.
                            if (((ChunkSource) owner).done) {
                                return -1;
                            } else {
                                return -2;
                            }
                        }
                    }
                }
                return value;
        }
    }
}
