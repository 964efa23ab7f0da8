/*
 * Runs one maintenance job chosen by kind. Kind 0 prunes the disk cache, and kind 1 zeroes the
 * retry count of every PID. Kinds 2 to 6 each run one startup step and log its failure rather than
 * throw. Kind 7 sleeps and then queues a kind-0 task, and any other kind creates the track log
 * directory.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

public final class MaintenanceTask implements Runnable {
  public final int kind;

  public MaintenanceTask(int which) {
    this.kind = which;
  }

  // Deletes superseded or week-old copies of each cached key and drops files whose names cannot be parsed.
  private static void pruneCache() {
    try {
      File[] rootDirs = DiskCache.cacheDir.listFiles();
      if (rootDirs == null) {
        return;
      }
      for (File rootDir : rootDirs) {
        File[] cacheFiles = rootDir.listFiles();
        if (cacheFiles != null) {
          try {
            Map<String, Long> seen = new HashMap<>();
            for (File cacheFile : cacheFiles) {
              try {
                String name = cacheFile.getName();
                // A name without T throws here, and one still carrying the W suffix fails to parse
                // at the next step. Both land in the handler below, which deletes the file.
                String baseName = name.substring(0, name.indexOf("T"));
                String timestampText = cacheFile.getName().substring(cacheFile.getName().indexOf("T") + 1, cacheFile.getName().length());
                long timestampValue = Long.parseLong(timestampText);
                // The first file seen for a base name is only recorded, so a lone copy is kept
                // whatever its age.
                Long seenTimestamp = seen.get(baseName);
                // 604800000 ms is 7 days. When the recorded copy is newer, the current file is
                // deleted and the recorded copy stays in the map. Otherwise the recorded copy is
                // deleted when the current file is newer or when the recorded copy is over a week
                // old, and the map then holds the current file.
                if (seenTimestamp != null && seenTimestamp > timestampValue) {
                  cacheFile.delete();
                  timestampValue = seenTimestamp;
                } else if (seenTimestamp != null && (seenTimestamp < timestampValue || seenTimestamp < System.currentTimeMillis() - 604800000L)) {
                  File oldFile = new File(cacheFile.getParentFile(), baseName + "T" + seenTimestamp);
                  oldFile.toString();
                  oldFile.delete();
                }
                seen.put(baseName, timestampValue);
              } catch (Throwable error) {
                try {
                  if (cacheFile != null) {
                    cacheFile.toString();
                  }
                  cacheFile.delete();
                } catch (Throwable ignored) {
                }
              }
            }
          } catch (Throwable ignored) {
          }
        }
        // The directory is removed only when listing it returns null, not when it lists zero
        // files.
        File[] remaining = rootDir.listFiles();
        if (remaining == null) {
          try {
            rootDir.delete();
          } catch (Throwable ignored2) {
          }
        }
      }
    } catch (Throwable error) {
      ErrorReporter.logThrowable(error);
    }
  }

  @Override
  public final void run() {
    switch (kind) {
    case 0:
      pruneCache();
      return;
    case 1: {
      PID[] allPids = AppState.getPids(false);
      for (PID pid : allPids) {
        pid.retryCount = 0;
      }
      return;
    }
    case 2: {
      Object frontPageRef = FrontPage.instance;
      // Each startup step is wrapped on its own, so any Throwable is logged and run returns
      // normally.
      try {
        AppState.ATTRS.getClass();
        TrackLogger.deleteEmptyLogs();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    case 3: {
      Object frontPageRef = FrontPage.instance;
      try {
        AppState.initialize();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    case 4: {
      Object frontPageRef = FrontPage.instance;
      try {
        PaintPalette.clInit();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    case 5: {
      Object frontPageRef = FrontPage.instance;
      try {
        AppState.initClass();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    case 6: {
      Object frontPageRef = FrontPage.instance;
      try {
        FaultCodeParser.clInit();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    case 7: {
      Object frontPageRef = FrontPage.instance;
      // Waits before scheduling the cache cleanup.
      try {
        // 150000 ms is 150 seconds, and this thread is blocked for that time. An interrupt ends
        // the wait early, and scheduling still goes ahead.
        Thread.sleep(150000);
      } catch (Throwable ignored) {
      }
      try {
        File cacheDir = DiskCache.cacheDir;
        // The kind-0 task prunes the cache once DialogUtils.runInBackground runs it.
        DialogUtils.runInBackground(new MaintenanceTask(0));
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
      return;
    }
    default:
      // Reached for any kind outside 0 to 7, including negative values.
      try {
        TrackLogger.logDir.mkdirs();
      } catch (Throwable error) {
        ErrorReporter.logThrowable(error);
      }
    }
  }
}
