package unnamed;

/** The DBC file messages were read from. */
public final class DbcSource {
    public final String fileName;

    public DbcSource(String fileName) {
        this.fileName = fileName;
    }
}
