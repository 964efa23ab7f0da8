/*
 * A Writer that gathers characters into a buffer until a newline and then empties it. flush and
 * close empty any partial line, so no text is kept or passed on.
 */
package unnamed;

import java.io.Writer;

public final class LineWriter extends Writer {

    public final StringBuilder buffer = new StringBuilder(128);

    @Override
    public final void close() {
        flushLine();
    }

    @Override
    public final void flush() {
        flushLine();
    }

    @Override
    public final void write(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = buffer[offset + i];
            // The newline is never stored; it only ends the current line.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }

    // Discards the buffered line
    public final void flushLine() {
        StringBuilder sb = buffer;
        if (sb.length() > 0) {
            sb.toString();
            sb.delete(0, sb.length());
        }
    }
}
