/*
 * Static wrappers over the platform trace API; every beginSection needs a matching endSection on
 * the same thread.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceSections {

  public static void beginSection(String string) {
    Trace.beginSection(string);
  }

  public static void endSection() {
    Trace.endSection();
  }
}
