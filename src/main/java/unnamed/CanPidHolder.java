package unnamed;

import java.util.ArrayList;

/**
 * A signal of a CAN message (SG_ of a DBC file): where its bits sit in the frame (start bit,
 * length, byte order, sign), how they scale to a value, its limits, unit and name,
 * and the message it belongs to.
 */
public final class CanPidHolder {
    public CanBusSession session;
    /** The signal's name (SG_ name), also its label in menus. */
    public String name;
    public String unit;
    public int startBit;
    public int bitLength;
    public boolean littleEndian;
    public boolean signed;
    public double scale = 1;
    public double offset;
    public double minValue;
    public double maxValue;
    public ArrayList<String> receivers = new ArrayList<String>();
    public ArrayList<String> aliases = new ArrayList<String>();
    public DbcAttribute attribute;
    public DbcComment comment;
}
