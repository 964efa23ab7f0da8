/*
 * Serializable record of one PID entry: its id, name, scale, unit, visibility and enabled flags,
 * display order and latest value. Equality and hash code depend only on the name, so two entries
 * with the same name count as equal whatever their other fields hold. In a hash set or map, such
 * entries share one slot.
 */
package unnamed;

import java.io.Serializable;

public final class PidEntry implements Serializable {
    public int pid;
    public String name;
    public double scale;
    public String unit = "";
    public boolean hidden = false;
    public boolean enabled = false;
    public int order;
    public double value;

    public PidEntry() {
        super();
    }

    /**
     * Compares names only. The reference check comes first, so two entries whose names are the
     * same object, including both null, are equal without calling String.equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this.name == ((PidEntry) obj).name) {
            return true;
        }

        return this.name.equals(((PidEntry) obj).name);
    }

    /**
     * Must agree with equals, so it is also built from the name alone.
     */
    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    public final double getValue() {
        return this.value;
    }

    public final int getPid() {
        return this.pid;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final void setPid(int pid) {
        this.pid = pid;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }
}
