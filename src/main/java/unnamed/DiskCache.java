/*
 * Caches serialized objects as files under cacheDir, in a subdirectory named by the first two
 * characters of the key's MD5 hash. write serializes into a temporary name carrying the W suffix
 * and renames the file to its final name when done. read skips every name containing W, so it
 * never opens a file that is still being written. read returns the first fresh entry it lists and
 * deletes stale ones it passes. Both methods catch failures instead of throwing.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class DiskCache {
  // Entries are named <hash>T<time>; a trailing W<time> marks a write still in progress.
  public static final File cacheDir = new File(AndroidUtils.getBaseDir(), "cache" + File.separator);

  /**
   * An entry is fresh when its timestamp is later than now minus timeToLive, in milliseconds. With
   * a TTL of 60000, an entry written 30 s ago qualifies. Returns null when nothing fresh is found
   * or reading fails.
   */
  public static final Object read(String key, long timeToLive) {
    Md5Digest digest = new Md5Digest();
    Object result = null;
    File selected = null;
    FileInputStream input = null;
    try {
      String checksum = Md5Digest.hash(key);
      File checksumDir = new File(cacheDir, checksum.substring(0, 2));
      String[] available = checksumDir.list();
      if (available != null) {
        for (String name : available) {
          int writeSep = name.length();
          if (name.contains("W")) {
            writeSep = name.indexOf("W");
          }
          int expirationSep = name.indexOf(84);
          // The timestamp is parsed for every listed name before the hash is checked, so a single
          // unparsable name ends the whole scan through the Throwable handler.
          long expiry = Long.parseLong(name.substring(expirationSep + 1, writeSep));
          if (name.startsWith(checksum) && !name.contains("W")) {
            if (expiry > System.currentTimeMillis() - timeToLive) {
              selected = new File(checksumDir, name);
              input = new FileInputStream(selected);
              result = new ObjectInputStream(new BufferedInputStream(input)).readObject();
              input.close();
              break;
            }
            File stale = new File(checksumDir, name);
            stale.delete();
          }
        }
      }
    } catch (EOFException ex) {
      // A stream that ends early marks a truncated entry. It is deleted now or, if deletion fails,
      // when the process exits.
      if (selected != null && selected.exists()) {
        if (!selected.delete()) {
          selected.deleteOnExit();
        }
      }
    } catch (Throwable error) {
      ErrorReporter.logThrowable(error);
    }

    // Also reached after an exception, so a stream left open by a failed read is closed here.
    if (input != null) {
      try {
        input.close();
      } catch (Throwable error) {
      }
    }

    return result;
  }

  public static final void write(Object value, String key) {
    Md5Digest digest = new Md5Digest();
    FileOutputStream output = null;
    try {
      String hash = Md5Digest.hash(key);
      String baseName = hash + "T" + System.currentTimeMillis();
      File targetDir = new File(cacheDir, baseName.substring(0, 2));
      targetDir.mkdirs();
      File temp = new File(targetDir, baseName + "W" + System.currentTimeMillis());
      File dest = new File(targetDir, baseName);
      output = new FileOutputStream(temp);
      BufferedOutputStream buffered = new BufferedOutputStream(output);
      new ObjectOutputStream(buffered).writeObject(value);
      buffered.flush();
      output.close();
      if (!temp.renameTo(dest)) {
        dest.exists();
        if (!temp.delete()) {
          temp.deleteOnExit();
        }
      }
    } catch (Throwable error) {
      ErrorReporter.logThrowable(error);
    }

    if (output != null) {
      try {
        output.close();
      } catch (Throwable error) {
      }
    }
  }
}
