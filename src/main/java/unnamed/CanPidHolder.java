package unnamed;

import java.util.ArrayList;

/**
 * A signal of a CAN message (SG_ of a DBC file): where its bits sit in the frame, how they scale
 * to a value, its limits and unit, and the message it belongs to.
 */
public final class CanPidHolder {
    public CanBusSession session;
    public CanBusSession message;
    public CanBusSession header;
    public CanPidHolder signal = this;
    public CanBusSession key;
    public String signalName;
    public String name;
    public String label;
    public String unit;
    public String units;
    public String category;
    public int startBit;
    public int endBit;
    public int bitLength;
    public int length;
    public boolean littleEndian;
    public boolean bigEndian;
    public boolean signed;
    public double scale = 1;
    public double offset;
    public double min;
    public double max;
    public double minValue;
    public double maxValue;
    public ArrayList<String> receivers = new ArrayList<String>();
    public ArrayList<String> aliases = new ArrayList<String>();
    public DbcAttribute attribute;
    public DbcComment comment;
}
