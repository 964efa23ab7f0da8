package unnamed;

import java.io.InputStream;

/**
 * A byte source read in chunks through a ConnectionInputStream (kind 3): the stream it reads,
 * a reader over it, and whether it is still open or has delivered its last chunk.
 */
public final class ChunkSource {
    /** Woken whenever a chunk arrives. */
    public static final Object lock = new Object();
    public final InputStream stream;
    public final InputStream reader;
    public volatile boolean open = true;
    public volatile boolean done;

    public ChunkSource(InputStream stream) {
        this.stream = stream;
        this.reader = stream;
    }
}
