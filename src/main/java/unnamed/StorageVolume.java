/*
 * Describes one storage volume: its path, whether it is internal, its index and a display label,
 * plus free bytes and writability measured once at construction. equals and hashCode compare all
 * of these, including the free-space snapshot.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

public final class StorageVolume {
    public final String path;
    public final boolean internal;
    public final int index;
    public final String label;
    public boolean notWritable;
    public long freeBytes = 0;

    /**
     * Writability is probed only when readOnly is false; a read-only volume keeps notWritable
     * false and gets the read-only suffix in its label instead.
     */
    public StorageVolume(String path, boolean internal, boolean readOnly, int index) {
        this.path = path;
        this.internal = internal;
        this.index = index;

        // StatFs.getAvailableBytes needs API 18, so older devices fall back to File.getFreeSpace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs stats = new StatFs (path);
            freeBytes = stats.getAvailableBytes();
        } else {
            freeBytes = new File(path).getFreeSpace();
        }

        if (!readOnly) {
            notWritable = !AndroidUtils.isWritable(new File(path));
        }

        // Build a default label from the volume type and index
        StringBuilder sb = new StringBuilder();
        if (internal) {
            sb.append ("Internal SD card");
        } else {
            // Only the second or later removable volume gets a number: index 2 gives "SD card 2",
            // while index 0 or 1 gives "SD card".
            if (index > 1) {
                sb.append ("SD card ");
                sb.append (index);
            } else {
                sb.append ("SD card");
            }
        }
        if (readOnly) {
            sb.append (" (Read only)");
        }
        label = sb.toString();
    }

    /**
     * Two volumes with the same path compare unequal if free space changed between their
     * constructions.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageVolume that = (StorageVolume) o;

        if (internal != that.internal) return false;
        if (notWritable != that.notWritable) return false;
        if (index != that.index) return false;
        if (freeBytes != that.freeBytes) return false;
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (internal ? 1 : 0);
        result = 31 * result + (notWritable ? 1 : 0);
        result = 31 * result + index;
        result = 31 * result + (int) (freeBytes ^ (freeBytes >>> 32));
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
