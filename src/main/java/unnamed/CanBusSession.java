package unnamed;

import java.util.ArrayList;

/**
 * A CAN message of a DBC file (BO_): its id, name, length and sending node, the file it came
 * from, and its signals (CanPidHolder), from which the CAN PIDs are made.
 */
public final class CanBusSession {
    public int messageId;
    public String name;
    public int dlc;
    public String sender;
    public DbcSource source;
    public DbcAttribute attribute;
    public DbcComment comment;
    public final ArrayList signals = new ArrayList();
}
