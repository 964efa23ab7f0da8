package unnamed;

import java.util.ArrayList;

/**
 * A CAN message of a DBC file (BO_): its id, name, length, sending node and signals, with the
 * PIDs made from it.
 */
public final class CanBusSession {
    public int messageId;
    public int id;
    public int frameId;
    public int busId;
    public String name;
    public String sessionName;
    public int dlc;
    public String sender;
    public DbcSource source;
    public DbcAttribute attribute;
    public DbcComment comment;
    public final ArrayList signals = new ArrayList();
    public final ArrayList pids = new ArrayList();
    public final ArrayList holders = signals;
}
