package unnamed;

/** A comment of a DBC file (CM_): on a message (BO_) or signal (SG_) of that id and name. */
public final class DbcComment {
    public final String kind;
    public final int id;
    public final String name;
    public final String text;

    public DbcComment(String kind, int id, String name, String text) {
        this.kind = kind;
        this.id = id;
        this.name = name;
        this.text = text;
    }
}
