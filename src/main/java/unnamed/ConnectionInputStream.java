/*
 * Turns bytes pushed in through feedBuffer into a blocking InputStream over one of four connection
 * types, selected by kind and used by every method to cast source. feedBuffer stores bytes in a
 * RingBuffer under the buffer's lock, then calls notifyAll on the connection's lock. The read
 * methods poll the ring buffer one value at a time. When it is empty, they check the source's
 * state flags and wait on that same lock with a timeout before polling again. close changes only
 * those flags, and for a chunk source it also closes that source's stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.BufferOverflowException;

public final class ConnectionInputStream extends InputStream {

    /**
     * The connection object whose flags and lock govern this stream; every method casts it to the
     * type that kind names.
     */
    public final Object source;
    /**
     * 0 for BleConnection, 1 for BluetoothStreams, 2 for KiwiConnection, 3 for ChunkSource; each
     * switch sends any value other than 0, 1 or 2 down the ChunkSource branch.
     */
    public final int kind;
    /**
     * A RingBuffer built from the same source; feedBuffer is the writer shown here, and every read
     * path drains it one int at a time.
     */
    public final Object buffer;

    /**
     * Each constructor pairs one source type with its kind code and a RingBuffer built from that
     * source, and these are the only places kind is set.
     */
    public ConnectionInputStream(BleConnection connection) {
        kind = 0;
        source = connection;
        buffer = new RingBuffer(connection);
    }

    public ConnectionInputStream(BluetoothStreams streams) {
        kind = 1;
        source = streams;
        buffer = new RingBuffer(streams);
    }

    public ConnectionInputStream(KiwiConnection connection) {
        kind = 2;
        source = connection;
        buffer = new RingBuffer(connection);
    }

    public ConnectionInputStream(ChunkSource chunkSource) {
        kind = 3;
        source = chunkSource;
        buffer = new RingBuffer(chunkSource);
    }

    /**
     * Blocks until a byte is available. The connection is rechecked while waiting and an
     * interrupt ends the read.
     */
    @Override
    public final int read() throws IOException {
        switch (kind) {
            case 0:
            {
                // connected must already be true before the first poll, so a disconnected link
                // fails at once even when bytes are still buffered.
                if (!((BleConnection) source).connected) {
                    throw new IOException("Error reading from stream:" + "false" + "," + ((BleConnection) source).connected);
                }

                while (true) {
                    int val = ((RingBuffer) buffer).read();

                    // -2 means no data is buffered yet
                    if (val != -2)
                        return val;

                    // Both flags are checked only after an empty poll, so once close clears open,
                    // buffered bytes are still returned first and the read fails within one wait
                    // period after the buffer runs dry.
                    if (!((BleConnection) source).connected || !((BleConnection) source).open) {
                        throw new IOException("Error reading from stream");
                    }

                    // The 250 ms timeout makes the loop re-poll and recheck the flags even if no
                    // notify arrives.
                    synchronized (((BleConnection) source).lock) {
                        try {
                            ((BleConnection) source).lock.wait(250);
                        } catch (InterruptedException e) {
                            // wait clears the interrupt flag when it throws; setting it again lets
                            // callers above the InterruptedIOException still see the interrupt.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
            case 1:
            {
                // Kind 1 checks only connected, here and inside the loop; open is not consulted by
                // the single-byte read.
                if (!((BluetoothStreams) source).connected) {
                    throw new IOException("Error reading from stream");
                }

                while (true) {
                    int val = ((RingBuffer) buffer).read();

                    if (val != -2)
                        return val;

                    if (!((BluetoothStreams) source).connected)
                        throw new IOException("Error reading from stream");

                    synchronized (((BluetoothStreams) source).lock) {
                        try {
                            ((BluetoothStreams) source).lock.wait(250);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
            case 2:
            {
                // For KiwiConnection the single-byte read is gated by closing, while the array
                // reads below use active, the flag close clears.
                if (((KiwiConnection) source).closing)
                    throw new IOException("Error writing to stream");

                while (true) {
                    int val = ((RingBuffer) buffer).read();

                    if (val != -2)
                        return val;

                    if (((KiwiConnection) source).closing)
                        throw new IOException("Error reading from stream");

                    // KiwiConnection.lock is static, so every KiwiConnection reader waits on one
                    // object, and a feed to any of them wakes all of them to re-poll their own
                    // buffers.
                    synchronized (KiwiConnection.lock) {
                        try {
                            KiwiConnection.lock.wait(250);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
            default:
            {
                // ChunkSource.open gates the first poll and every later empty poll.
                if (!((ChunkSource) source).open)
                    throw new IOException("Connection closed");

                while (true) {
                    int val = ((RingBuffer) buffer).read();

                    if (val != -2)
                        return val;

                    if (!((ChunkSource) source).open)
                        throw new IOException("Connection closed");

                    // ChunkSource.lock is static as well, so waits and wakeups are shared across
                    // all chunk-source streams.
                    synchronized (ChunkSource.lock) {
                        try {
                            ChunkSource.lock.wait(250);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills b from the ring buffer. Once the source is no longer open it returns the bytes already
     * copied, or -1 when there are none. It returns a short count as soon as the buffer runs dry
     * after at least one byte. It waits in 1 s steps only while nothing has been read yet, and an
     * interrupt ends the wait. An empty array gives 0.
     */
    @Override
    public final int read(byte[] b) throws IOException {
        switch (kind) {
            case 0:
            {
                // An already closed source returns -1 before the buffer is touched, even when
                // bytes are still buffered.
                if (!((BleConnection) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < b.length) {
                    int val = ((RingBuffer) buffer).read();

                    // Checked after taking a byte, so a byte taken just as the source closes is
                    // kept along with the bytes already copied.
                    if (!((BleConnection) source).open) {
                        if (val >= 0) {
                            b[i] = (byte) val;
                            i++;
                        }
                        // Example: three bytes are copied, then close clears open and the next
                        // poll gives -2. Here i is 3, so 3 is returned; with nothing copied the
                        // result would be -1.
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        // After the wait, continue leaves the synchronized block and re-polls with
                        // i still 0, so the wait repeats until a byte arrives, open clears or the
                        // thread is interrupted.
                        synchronized (((BleConnection) source).lock) {
                            try {
                                ((BleConnection) source).lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    // Values stored by feedBuffer are 0 to 255, and the cast turns them back into
                    // signed bytes, e.g. 255 into -1.
                    b[i] = (byte) val;
                    i++;
                }

                return i;
            }
            case 1:
            {
                // Kind 1 array reads follow open, not connected, so a disconnect alone leaves them
                // waiting in 1 s steps until bytes arrive or close runs.
                if (!((BluetoothStreams) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < b.length) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((BluetoothStreams) source).open) {
                        if (val >= 0) {
                            b[i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (((BluetoothStreams) source).lock) {
                            try {
                                ((BluetoothStreams) source).lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[i] = (byte) val;
                    i++;
                }

                return i;
            }
            case 2:
            {
                // Kind 2 array reads stop on active, which close sets false, not on the closing
                // flag the single-byte read uses.
                if (!((KiwiConnection) source).active) {
                    return -1;
                }

                int i = 0;
                while (i < b.length) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((KiwiConnection) source).active) {
                        if (val >= 0) {
                            b[i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        // A feed to any KiwiConnection wakes this reader through the shared static
                        // lock; it then re-polls its own buffer and waits again if that is still
                        // empty.
                        synchronized (KiwiConnection.lock) {
                            try {
                                KiwiConnection.lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[i] = (byte) val;
                    i++;
                }

                return i;
            }
            default:
            {
                // The same open flag that close clears decides both this early -1 and the exit
                // inside the loop.
                if (!((ChunkSource) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < b.length) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((ChunkSource) source).open) {
                        if (val >= 0) {
                            b[i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (ChunkSource.lock) {
                            try {
                                ChunkSource.lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[i] = (byte) val;
                    i++;
                }

                return i;
            }
        }
    }

    /**
     * Same flow as read(byte[]), but values go to b[off + i] and at most len are taken. While the
     * source is open, a len of 0 or less returns 0. Callers must keep off + len within b, since a
     * store past its end throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        switch (kind) {
            case 0:
            {
                if (!((BleConnection) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < len) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((BleConnection) source).open) {
                        if (val >= 0) {
                            b[off + i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    // Example with off 4 and len 10: two bytes land in b[4] and b[5], the next
                    // poll is empty, and 2 is returned without waiting.
                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (((BleConnection) source).lock) {
                            try {
                                ((BleConnection) source).lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[off + i] = (byte) val;
                    i++;
                }

                return i;
            }
            case 1:
            {
                if (!((BluetoothStreams) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < len) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((BluetoothStreams) source).open) {
                        if (val >= 0) {
                            b[off + i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (((BluetoothStreams) source).lock) {
                            try {
                                ((BluetoothStreams) source).lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[off + i] = (byte) val;
                    i++;
                }

                return i;
            }
            case 2:
            {
                if (!((KiwiConnection) source).active) {
                    return -1;
                }

                int i = 0;
                while (i < len) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((KiwiConnection) source).active) {
                        if (val >= 0) {
                            b[off + i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (KiwiConnection.lock) {
                            try {
                                KiwiConnection.lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[off + i] = (byte) val;
                    i++;
                }

                return i;
            }
            default:
            {
                if (!((ChunkSource) source).open) {
                    return -1;
                }

                int i = 0;
                while (i < len) {
                    int val = ((RingBuffer) buffer).read();

                    if (!((ChunkSource) source).open) {
                        if (val >= 0) {
                            b[off + i] = (byte) val;
                            i++;
                        }
                        return i != 0 ? i : -1;
                    }

                    if (val == -2) {
                        if (i != 0) {
                            return i;
                        }

                        synchronized (ChunkSource.lock) {
                            try {
                                ChunkSource.lock.wait(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }

                            continue;
                        }
                    }

                    b[off + i] = (byte) val;
                    i++;
                }

                return i;
            }
        }
    }

    /**
     * count is raised by one for each byte feedBuffer stores; this returns it without waiting and
     * without taking the buffer's lock.
     */
    @Override
    public final int available() {
        return ((RingBuffer) buffer).count;
    }

    /**
     * Discards bytes by calling read on the source's inputStream field, or on its reader for a
     * chunk source, and returns the number of calls made. Each call can block until that read
     * returns, and a value of 0 or less returns 0.
     */
    @Override
    public final long skip(long value) throws IOException {
        switch (kind) {
            case 0:
            {
                int i = 0;
                for (; i < value; i++) {
                    ((BleConnection) source).inputStream.read();
                }

                return i;
            }
            case 1:
            {
                int i = 0;
                for (; i < value; i++) {
                    ((BluetoothStreams) source).inputStream.read();
                }

                return i;
            }
            case 2:
            {
                int i = 0;
                for (; i < value; i++) {
                    ((KiwiConnection) source).inputStream.read();
                }

                return i;
            }
            default:
            {
                int i = 0;
                for (; i < value; i++) {
                    ((ChunkSource) source).reader.read();
                }

                return i;
            }
        }
    }

    /**
     * close only flips a flag the array reads check. Kind 0 single-byte reads also check open,
     * kind 1 single-byte reads do not, and kind 2 single-byte reads check closing instead.
     */
    @Override
    public final void close() throws IOException {
        switch (kind) {
            case 0:
            {
                ((BleConnection) source).open = false;
                return;
            }
            case 1:
            {
                ((BluetoothStreams) source).open = false;
                return;
            }
            case 2:
            {
                ((KiwiConnection) source).active = false;
                return;
            }
            default: {
                // Prints the stack of a new exception, recording the caller, before closing the
                // chunk source's stream; if stream.close throws, open stays true.
                new RuntimeException().printStackTrace();

                ((ChunkSource) source).stream.close();
                ((ChunkSource) source).open = false;
                break;
            }
        }
    }

    /**
     * Marks are ignored, matching markSupported returning false.
     */
    @Override
    public final void mark(int readLimit) {
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    /**
     * Each helper is empty and synchronized, so reset only briefly takes this stream's monitor and
     * returns normally without moving the read position.
     */
    @Override
    public final void reset() {
        switch (kind) {
            case 0:
                resetDefault();
                return;
            case 1:
                resetPort();
                return;
            case 2:
                resetWriter();
                return;
            default:
                resetRemote();
                return;
        }
    }

    private synchronized void resetDefault() {

    }

    private synchronized void resetPort() {

    }

    private synchronized void resetWriter() {

    }

    private synchronized void resetRemote() {

    }

    private void onMark(int param) {
    }

    private void onSkip(int param) {
    }

    private void onRead(int param) {
    }

    private void onWrite(int param) {
    }

    /**
     * Appends arr to the ring buffer and then wakes readers. The buffer lock is held for the whole
     * array, so bytes from one call are not interleaved with another locked feed. An empty array
     * stores nothing but still notifies.
     */
    public void feedBuffer(byte[] arr) {
        synchronized (((RingBuffer) buffer).lock) {

            // Each byte is stored as b & 0xff, 0 to 255, so data byte 0xFF becomes 255 and never
            // matches the -2 empty marker. writePosition is then wrapped, e.g. 7 becomes 8 and
            // then 0 for length 8.
            for (byte b : arr) {

                // One slot stays free so a full buffer differs from an empty one. With length 8,
                // readPosition 0 and writePosition 7, (7 + 1) % 8 is 0, so storing an eighth byte
                // throws and at most 7 are held. Bytes stored earlier in this call remain, and the
                // notify step is not reached.
                if ((((RingBuffer) buffer).writePosition + 1) % ((int[]) ((RingBuffer) buffer).buffer).length == ((RingBuffer) buffer).readPosition) {
                    throw new BufferOverflowException();
                }

                ((int[]) ((RingBuffer) buffer).buffer)[((RingBuffer) buffer).writePosition++] = b & 0xff;
                ((RingBuffer) buffer).count++;
                ((RingBuffer) buffer).writePosition %= ((int[]) ((RingBuffer) buffer).buffer).length;
            }
        }

        // The lock that readers of this kind wait on is notified, waking every waiting reader.
        Object readerLock;
        switch (kind) {
            case 0:
                readerLock = ((BleConnection) source).lock;
                break;
            case 1:
                readerLock = ((BluetoothStreams) source).lock;
                break;
            case 2:
                readerLock = KiwiConnection.lock;
                break;
            default:
                readerLock = ChunkSource.lock;
                break;
        }
        // notifyAll requires holding the monitor of readerLock, so it is taken here after the
        // buffer lock has been released.
        synchronized (readerLock) {
            readerLock.notifyAll();
        }
    }

}
