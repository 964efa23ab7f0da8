/*
 * Plain mutable record describing one file; only the file is fixed at construction, and every
 * other field is left for callers to fill.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

public final class LogFileInfo {

  public String name;
  public double scale;
  public double offset;
  public double maxValue;
  public double minValue;
  public Vector entries;
  public String description;
  public final File file;
  public double step;

  public LogFileInfo(File file) {
    this.file = file;
  }
}
