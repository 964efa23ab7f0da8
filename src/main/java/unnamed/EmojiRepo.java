package unnamed;

import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An emoji font and its emoji table: the data of the "Emji" entry of the font's OpenType "meta"
 * table, which says which code points the font draws.
 */
public final class EmojiRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public EmojiRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }

    /**
     * Finds the "Emji" data in the "meta" table of an OpenType font. Throws when the font has no
     * such table or entry.
     */
    public static ByteBuffer readMetadata(ByteBuffer font) {
        ByteBuffer buffer = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int numTables = buffer.getShort(4) & 0xFFFF;
        long metaOffset = -1;
        // The table records follow the 12-byte header, 16 bytes each: tag, checksum, offset,
        // length.
        for (int i = 0; i < numTables; i++) {
            int record = 12 + i * 16;
            if (buffer.getInt(record) == tag("meta")) {
                metaOffset = buffer.getInt(record + 8) & 0xFFFFFFFFL;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new IllegalArgumentException("Cannot read metadata.");
        }
        // The meta table: version, flags, reserved, count, then the data maps (tag, offset from
        // the table start, length).
        int base = (int) metaOffset;
        long count = buffer.getInt(base + 12) & 0xFFFFFFFFL;
        for (int i = 0; i < count; i++) {
            int map = base + 16 + i * 12;
            if (buffer.getInt(map) == tag("Emji")) {
                int start = base + buffer.getInt(map + 4);
                int length = buffer.getInt(map + 8);
                ByteBuffer data = buffer.duplicate();
                data.position(start);
                data.limit(start + length);
                return data.slice();
            }
        }
        throw new IllegalArgumentException("Cannot read metadata.");
    }

    private static int tag(String name) {
        return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }
}
