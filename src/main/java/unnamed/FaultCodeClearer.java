package unnamed;

/** Clears the fault codes (modes 04 and 14) over the connection it belongs to. */
public final class FaultCodeClearer {
    public final ConnectionState connection;

    public FaultCodeClearer(ConnectionState connection) {
        this.connection = connection;
    }
}
