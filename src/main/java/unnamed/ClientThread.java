package unnamed;

/** State of the desktop sync link: the port a paired client is connected on. */
public final class ClientThread {
    /** No client is connected. */
    public static final int STATE_NONE = 0;
    /** Port of the connected sync client, STATE_NONE when there is none. */
    public static volatile int port = STATE_NONE;
}
